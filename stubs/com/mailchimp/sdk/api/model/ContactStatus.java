// Stand-in for the Mailchimp SDK's ContactStatus, which no registry here serves.
package com.mailchimp.sdk.api.model;

public enum ContactStatus {
    SUBSCRIBED
}
