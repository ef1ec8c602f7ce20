/*
 * Reads a body shaped as {"serviceResponse":{"targetOrgType":n,"targetOrgOptionList":[...]}} into
 * RecipientModle objects. Each recipient is stamped with the response-wide targetOrgType. One
 * parser is shared through instance(), and both targetOrgOptionList and targetOrgType are
 * overwritten on every getRecipientList call. Results from an earlier call therefore stay valid
 * only in the list the caller already holds.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.RecipientModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipientListJson extends JsonPacket {

    /**
     * Latest parsed recipients; replaced on each getRecipientList call and also settable via
     * setTargetOrgOptionList.
     */
    private ArrayList<RecipientModle> targetOrgOptionList;
    /**
     * Type read from the latest response; it becomes 0 when the key is absent, because optInt
     * defaults to 0.
     */
    private int targetOrgType;

    public static RecipientListJson recipientListJson;

    /**
     * Lazily creates the shared parser; only the first Context is kept.
     */
    public static RecipientListJson instance(Context context) {
        if (recipientListJson == null) {
            recipientListJson = new RecipientListJson(context);
        }
        return recipientListJson;
    }

    public RecipientListJson(Context mContext) {
        super(mContext);
    }

    /**
     * The type must be stored before the loop, because each recipient copies this.targetOrgType.
     * Example: {"serviceResponse":{"targetOrgType":2,"targetOrgOptionList":[{},{}]}} returns two
     * recipients typed 2. A missing "serviceResponse" makes getJSONObject throw, so an empty list
     * is returned and targetOrgType keeps its earlier value.
     */
    public ArrayList<RecipientModle> getRecipientList(final String body) {
        targetOrgOptionList = new ArrayList<RecipientModle>();
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
            JSONObject serviceResponse = jsonObject.getJSONObject("serviceResponse");
            this.setTargetOrgType(serviceResponse.optInt("targetOrgType"));
            JSONArray jsonArray = serviceResponse.optJSONArray("targetOrgOptionList");

            if (null != jsonArray) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    RecipientModle recipient = new RecipientModle(obj);
                    recipient.setTargetOrgType(this.targetOrgType);
                    targetOrgOptionList.add(recipient);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return targetOrgOptionList;
    }

    /**
     * Replaces the stored list; the next getRecipientList call overwrites it again.
     */
    public void setTargetOrgOptionList(ArrayList<RecipientModle> targetOrgOptionList) {
        this.targetOrgOptionList = targetOrgOptionList;
    }

    public int getTargetOrgType() {
        return targetOrgType;
    }

    public void setTargetOrgType(int targetOrgType) {
        this.targetOrgType = targetOrgType;
    }
}
