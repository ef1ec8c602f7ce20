package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;

import com.app.libs.comm.BaseActivity;
import com.app.libs.wedgets.PinchImageView;
import com.elneria.ppt.gardener.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicViewActivity extends BaseActivity {

	private PinchImageView mPinchImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_view);
		mPinchImageView = (PinchImageView)findViewById(R.id.pic);
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_square_default)
		.showImageForEmptyUri(R.drawable.pic_square_default)
		.showImageOnFail(R.drawable.pic_square_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	   String pic_url = getIntent().getStringExtra("pic_url");
	   // A relative path such as "/upload/a.jpg" is appended to the fixed server base.
	   if(!pic_url.contains("http://")){
	   pic_url = "http://app.example:81"+pic_url;
	   }
	   imageLoader.displayImage(pic_url,mPinchImageView,options);
	   mPinchImageView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The click sound is played explicitly before the activity finishes.
			mPinchImageView.playSoundEffect(SoundEffectConstants.CLICK);
			finish();
		}
	});
	}

}
