/*
 * Base for fragments hosted by CustomServiceActivity, giving them the host activity, resource
 * lookup by name, and a way back to the previous page.
 */
package com.tortatix.sdk.core.customservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tortatix.sdk.core.cs.activity.CustomServiceActivity;

public abstract class CustomServiceFragment extends Fragment {

    public abstract Bundle buildArguments();

    protected CustomServiceActivity activity;

    /**
     * getIdentifier returns 0 when nothing matches, and getString then throws
     * Resources.NotFoundException; activity is null before onCreate.
     */
    public int getResourceId(String name, String defType) {
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    public String getStringResource(String name) {
        return activity.getResources().getString(getResourceId(name, "string"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CustomServiceActivity) getActivity();
    }

    protected void showPage() {
        activity.backToPrevious(null);
    }
}
