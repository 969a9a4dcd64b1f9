package com.meltevel.food.crush;

import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;

/**
 * Builds the ad consent check for the app.
 */
public class ConsentSDKInit {

    /**
     * Placeholder: the real publisher id is a secret of the app's owner.
     */
    static final String PUBLISHER_ID = "pub-0000000000000000";

    public static ConsentSDK ConsentSDKInit(Context context) {
        return new ConsentSDK.Builder(context)
                .addPrivacyPolicy(PrivacyPolicyActivity.PRIVACY_POLICY_URL)
                .addPublisherId(PUBLISHER_ID)
                .build();
    }
}
