/*
 * Turns a body whose "serviceResponse" is a JSON array into ElectricDeviceDto objects, one per
 * element, in array order. instance() hands out a single shared parser. Every parse replaces the
 * public deviceModels field, so a caller holding an earlier result keeps its own list while the
 * field moves to the newest one.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.ElectricDeviceDto;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricDeviceListJson extends JsonPacket {
    public List<ElectricDeviceDto> deviceModels;
    public static ElectricDeviceListJson listJson;
    /**
     * Builds the shared parser on first use; a Context passed on a later call has no effect.
     */
    public static ElectricDeviceListJson instance(Context context) {
        if (listJson == null) {
            listJson = new ElectricDeviceListJson(context);
        }
        return listJson;
    }

    public ElectricDeviceListJson(Context mContext) {
        super(mContext);
    }

    /**
     * Returns null for an empty body, after deviceModels has already been reset to an empty list.
     * A missing or non-array "serviceResponse" yields an empty list. On a JSONException the list
     * keeps the elements built before it.
     */
    public List<ElectricDeviceDto> readJson2DeviceModels(final String body) {
        deviceModels = new ArrayList<ElectricDeviceDto>();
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

                    ElectricDeviceDto dto = new ElectricDeviceDto(obj);
                    deviceModels.add(dto);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceModels;
    }
}
