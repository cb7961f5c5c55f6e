/*
 * Reports to JavaScript which package installed the app and maps it to a channel string. The JS
 * side calls getInstallSource, which reads this app's package metadata, picks the install-source
 * API by SDK level, and resolves a promise with a map. Any exception rejects the promise with code
 * INSTALL_SOURCE_ERROR.
 */
package ru.dramerio.app.installsource;

import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public final class InstallSourceModule extends ReactContextBaseJavaModule {
  private static final String RUSTORE_PACKAGE = "ru.vk.store";
  private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

  public InstallSourceModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    // JavaScript finds this module under this name.
    return "SlyshuInstallSource";
  }

  @ReactMethod
  public void getInstallSource(Promise promise) {
    try {
      PackageManager packageManager = getReactApplicationContext().getPackageManager();
      String packageName = getReactApplicationContext().getPackageName();
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
      long firstInstallTime = packageInfo.firstInstallTime;
      long lastUpdateTime = packageInfo.lastUpdateTime;
      String installingPackageName = null;
      String initiatingPackageName = null;
      int packageSource = -1;

      // API 30 and above split the installer from the initiator. packageSource is read only on API
      // 33 and above; otherwise it stays -1. Older levels give a single installer name, which
      // fills both fields.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        InstallSourceInfo info = packageManager.getInstallSourceInfo(packageName);
        installingPackageName = info.getInstallingPackageName();
        initiatingPackageName = info.getInitiatingPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          packageSource = info.getPackageSource();
        }
      } else {
        installingPackageName = packageManager.getInstallerPackageName(packageName);
        initiatingPackageName = installingPackageName;
      }

      // A match in either field counts. RUSTORE_PACKAGE wins when both constants match: installer
      // com.android.vending with initiator ru.vk.store yields "rustore". Null names never match,
      // so a missing installer falls through to "direct".
      boolean ruStoreInstaller =
          RUSTORE_PACKAGE.equals(installingPackageName) || RUSTORE_PACKAGE.equals(initiatingPackageName);
      boolean googlePlayInstaller =
          GOOGLE_PLAY_PACKAGE.equals(installingPackageName) || GOOGLE_PLAY_PACKAGE.equals(initiatingPackageName);
      String detectedChannel = ruStoreInstaller ? "rustore" : googlePlayInstaller ? "googleplay" : "direct";

      WritableMap result = Arguments.createMap();
      // Null names are sent as empty strings, so JS always receives a string.
      result.putString("installingPackageName", installingPackageName == null ? "" : installingPackageName);
      result.putString("initiatingPackageName", initiatingPackageName == null ? "" : initiatingPackageName);
      result.putInt("packageSource", packageSource);
      // Millisecond timestamps are sent as doubles because the bridge map has no long setter.
      result.putDouble("firstInstallTime", firstInstallTime);
      result.putDouble("lastUpdateTime", lastUpdateTime);
      result.putBoolean("ruStoreInstaller", ruStoreInstaller);
      result.putBoolean("googlePlayInstaller", googlePlayInstaller);
      result.putString("detectedChannel", detectedChannel);
      promise.resolve(result);
    } catch (Exception error) {
      promise.reject("INSTALL_SOURCE_ERROR", error.getMessage(), error);
    }
  }
}
