/*
 * Plain stand-in for the APICloud engine's ExternalActivity, the host Activity of the engine's
 * web app. The engine is not rebuilt: this is only the Activity that the project's
 * MvpExternalActivity extends, so that its code runs.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;

public class ExternalActivity extends Activity {
}
