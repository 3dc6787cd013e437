// Stand-in for the Mailchimp SDK's Contact, which no registry here serves: one update of a contact
// of the audience, named by its email address.
package com.mailchimp.sdk.api.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Contact {
    private final String emailAddress;
    private final ContactStatus contactStatus;
    private final Map<String, Boolean> marketingPermissions;
    private final Map<String, String> mergeFields;
    private final List<String> tags;

    private Contact(Builder builder) {
        emailAddress = builder.emailAddress;
        contactStatus = builder.contactStatus;
        marketingPermissions = builder.marketingPermissions;
        mergeFields = builder.mergeFields;
        tags = builder.tags;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public ContactStatus getContactStatus() {
        return contactStatus;
    }

    public Map<String, Boolean> getMarketingPermissions() {
        return marketingPermissions;
    }

    public Map<String, String> getMergeFields() {
        return mergeFields;
    }

    public List<String> getTags() {
        return tags;
    }

    public static class Builder {
        private final String emailAddress;
        private ContactStatus contactStatus;
        private final Map<String, Boolean> marketingPermissions = new LinkedHashMap<>();
        private final Map<String, String> mergeFields = new LinkedHashMap<>();
        private final List<String> tags = new ArrayList<>();

        public Builder(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public Builder setContactStatus(ContactStatus contactStatus) {
            this.contactStatus = contactStatus;
            return this;
        }

        public Builder setMarketingPermission(String marketingPermissionId, boolean enabled) {
            marketingPermissions.put(marketingPermissionId, enabled);
            return this;
        }

        public Builder setMergeField(String key, String value) {
            mergeFields.put(key, value);
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Contact build() {
            return new Contact(this);
        }
    }
}
