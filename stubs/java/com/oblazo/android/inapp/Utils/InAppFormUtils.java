/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppForm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppFormUtils {
    /** One error for each required field of the form that the response leaves out or empty. */
    public static ArrayList<InAppErrorModel> checkFieldsForm(InAppForm form, JSONObject response) {
        ArrayList<InAppErrorModel> errors = new ArrayList<>();
        JSONArray fields = form.getFields();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            String name = field.optString("name");
            if (field.optBoolean("required") && response.optString(name).trim().isEmpty()) {
                errors.add(new InAppErrorModel(3001, "Field " + name + " is required"));
            }
        }
        return errors;
    }
}
