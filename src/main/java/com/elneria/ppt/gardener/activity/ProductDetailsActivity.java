/*
 * Shows one product passed as a Serializable "ProductModle" extra. It fills the name, the price
 * (both at the top and in the bottom bar), stock, sales count and recommendation text, and loads
 * the thumbnail from a fixed server base plus the product's relative path. Images are cached in
 * memory only.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ProductModle;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductDetailsActivity extends BaseActivity {

	private ImageView imgPic;
	private TextView tvTitle, tvPrice, tvBuy, tvBottomPrice, tvLeft, tvSealNum,
			tvInfo;
	private ProductModle modle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		setTitle("商品详情");
		imgPic = (ImageView) findViewById(R.id.iv_pic);
		tvTitle = (TextView) findViewById(R.id.tv_product_name);
		tvPrice = (TextView) findViewById(R.id.tv_product_price);
		tvBottomPrice = (TextView) findViewById(R.id.tv_bottom_product_price);
		tvLeft = (TextView) findViewById(R.id.tv_left_num);
		tvSealNum = (TextView) findViewById(R.id.tv_has_seal);
		tvInfo = (TextView) findViewById(R.id.tv_recommend_info);
		tvBuy = (TextView) findViewById(R.id.btn_buy);
		tvBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_square_default)
				.showImageForEmptyUri(R.drawable.pic_square_default)
				.showImageOnFail(R.drawable.pic_square_default)
				.cacheInMemory(true).build();
		modle = (ProductModle) getIntent().getSerializableExtra("ProductModle");
		// Without the extra, every view keeps its layout text and no image is requested.
		if (modle != null) {
			tvTitle.setText(modle.getProductName());
			tvPrice.setText("¥ " + modle.getPrice());
			tvBottomPrice.setText("¥ " + modle.getPrice());
			// Inventory is an object turned into text with toString, while the price and sales
			// count are concatenated directly.
			tvLeft.setText("库存" + modle.getInventory().toString());
			tvSealNum.setText("已售" + modle.getSalesCount());
			tvInfo.setText(modle.getRecommendedReason());
			imageLoader.displayImage("http://app.example:81"
					+ modle.getProductThumbnailUrl(), imgPic, options);
		}
	}

}
