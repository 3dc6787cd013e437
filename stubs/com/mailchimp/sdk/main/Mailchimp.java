// Stand-in for the Mailchimp SDK's Mailchimp, which no registry here serves: it sends nothing over
// the network but keeps the audience in the app's private storage, one JSON contact per email
// address in the preferences "mailchimp-<SDK key>", and merges each update into it.
package com.mailchimp.sdk.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.mailchimp.sdk.api.model.Contact;
import com.mailchimp.sdk.core.MailchimpSdkConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Mailchimp {
    private static Mailchimp instance;
    private final SharedPreferences audience;

    private Mailchimp(MailchimpSdkConfiguration configuration) {
        audience = configuration.getContext()
                .getSharedPreferences("mailchimp-" + configuration.getSdkKey(), Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(MailchimpSdkConfiguration configuration) {
        instance = new Mailchimp(configuration);
    }

    public static synchronized Mailchimp sharedInstance() {
        if (instance == null) {
            throw new IllegalStateException("Mailchimp.initialize has not been called");
        }
        return instance;
    }

    // The status is set only when the contact is created; permissions and merge fields are set or
    // replaced; tags are added.
    public synchronized void createOrUpdateContact(Contact contact) {
        try {
            String stored = audience.getString(contact.getEmailAddress(), null);
            JSONObject json = (stored == null) ? new JSONObject() : new JSONObject(stored);
            if (stored == null && contact.getContactStatus() != null) {
                json.put("status", contact.getContactStatus().name());
            }
            JSONObject permissions = section(json, "marketingPermissions");
            for (Map.Entry<String, Boolean> permission : contact.getMarketingPermissions().entrySet()) {
                permissions.put(permission.getKey(), permission.getValue().booleanValue());
            }
            JSONObject mergeFields = section(json, "mergeFields");
            for (Map.Entry<String, String> mergeField : contact.getMergeFields().entrySet()) {
                mergeFields.put(mergeField.getKey(), mergeField.getValue());
            }
            Set<String> tags = new LinkedHashSet<>();
            JSONArray storedTags = json.optJSONArray("tags");
            for (int i = 0; storedTags != null && i < storedTags.length(); i++) {
                tags.add(storedTags.getString(i));
            }
            tags.addAll(contact.getTags());
            json.put("tags", new JSONArray(tags));
            audience.edit().putString(contact.getEmailAddress(), json.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException("Stored contact unreadable: " + contact.getEmailAddress(), e);
        }
    }

    private static JSONObject section(JSONObject json, String name) throws JSONException {
        JSONObject section = json.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            json.put(name, section);
        }
        return section;
    }
}
