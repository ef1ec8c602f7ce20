/*
 * Parses a "serviceResponse" JSON array into NodeModle roots, giving each root level 1 and
 * returning them in array order. A pair of private setChildLevel overloads walks the childNodes
 * arrays and assigns levels from the instance counter index. That counter is shared state on the
 * shared instance() parser and is never reset.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeListJson extends JsonPacket {
	public static NodeListJson nodeListJson;
	/**
	 * Creates the shared parser on the first call; the counter index lives on this one instance.
	 */
	public static NodeListJson instance(Context context) {
		if (nodeListJson == null) {
			nodeListJson = new NodeListJson(context);
		}
		return nodeListJson;
	}

	public NodeListJson(Context mContext) {
		super(mContext);
	}



	/**
	 * Returns null for an empty body. Only the top-level array is read here: roots get level 1,
	 * and child levels are not set by this method. A JSONException returns the roots built before
	 * it.
	 */
	public List<NodeModle> readJson2NodeModle(final String body) {
		List<NodeModle> nodeModles = new ArrayList<NodeModle>();
		if (StringUtils.isEmpty(body)) {
			return null;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			JSONArray jsonArray = jsonObject.optJSONArray("serviceResponse");
			if (null != jsonArray) {
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					NodeModle organization = new NodeModle(obj);
					organization.setLevel(1);
					nodeModles.add(organization);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return nodeModles;
	}

	/**
	 * Counter read and raised by the array overload of setChildLevel; it starts at 1 and keeps its
	 * value across walks.
	 */
	int index = 1;

	/**
	 * Walks each root's child array in order and returns the same list it was given.
	 */
	private List<NodeModle> setChildLevel(List<NodeModle> nodeModles) {

		for (int i = 0; i < nodeModles.size(); i++) {
			setChildLevel(nodeModles.get(i).getChildNodes());

		}

		return nodeModles;
	}

	/**
	 * index rises once per non-empty child array, and nodes take its current value. Trace a root
	 * with children [c1, c2], each with one child: c1 gets 2, g1 gets 3, then c2 gets 3 and g2
	 * gets 4.
	 */
	private void setChildLevel(NodeModle[] subNodes) {
		if (null != subNodes && subNodes.length > 0) {
			index++;
			for (int i = 0; i < subNodes.length; i++) {
				NodeModle node = subNodes[i];
				node.setLevel(index);
                ApiConfig.log("weixx", "index:" + index);
				setChildLevel(node.getChildNodes());
			}
		}

	}

}
