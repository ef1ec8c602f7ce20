/*
 * Parses a response body whose "serviceResponse" field is a JSON array into AddressModle objects,
 * one per element and in array order. instance() hands out one shared parser. Each readJson2Modle
 * call replaces the public list field with a fresh ArrayList, so the field always reflects the
 * latest call only.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.AddressModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListJson extends JsonPacket {
    public List<AddressModle> list;
    private static AddressListJson  addressListJson;
    /**
     * Creates the shared parser on the first call; the Context passed on any later call is
     * ignored.
     */
    public static AddressListJson instance(Context context) {
        if (addressListJson == null) {
            addressListJson = new AddressListJson(context);
        }
        return addressListJson;
    }

    public AddressListJson(Context mContext) {
        super(mContext);
    }
    /**
     * The list field is reset before the emptiness check, so an empty body returns null while the
     * field holds an empty list. A missing or non-array "serviceResponse" gives an empty list. A
     * JSONException keeps the elements added before it.
     */
    public ArrayList<AddressModle> readJson2Modle(final String body) {
        list = new ArrayList<AddressModle>();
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
                    list.add(new AddressModle(obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (ArrayList<AddressModle>) list;
    }
}
