/*
 * Converts a body whose "serviceResponse" holds a JSON array into ElectricWarnDeviceDto objects,
 * one per element, in array order. A single parser is shared through instance(). Each
 * readJson2WarnDeviceModels call overwrites the public deviceModels field with a new list, so the
 * field always reflects only the most recent body.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.ElectricWarnDeviceDto;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricWarnDeviceListJson extends JsonPacket {
    public List<ElectricWarnDeviceDto> deviceModels;
    public static ElectricWarnDeviceListJson listJson;
    /**
     * The first call creates the shared parser and fixes its Context; later arguments are ignored.
     */
    public static ElectricWarnDeviceListJson instance(Context context) {
        if (listJson == null) {
            listJson = new ElectricWarnDeviceListJson(context);
        }
        return listJson;
    }

    public ElectricWarnDeviceListJson(Context mContext) {
        super(mContext);
    }

    /**
     * Because deviceModels is reset before the emptiness check, an empty body returns null but
     * leaves the field empty rather than stale. No "serviceResponse" array gives an empty list,
     * and a JSONException part-way keeps the entries made so far.
     */
    public List<ElectricWarnDeviceDto> readJson2WarnDeviceModels(final String body) {
        deviceModels = new ArrayList<ElectricWarnDeviceDto>();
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

                    ElectricWarnDeviceDto dto = new ElectricWarnDeviceDto(obj);
                    deviceModels.add(dto);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceModels;
    }
}
