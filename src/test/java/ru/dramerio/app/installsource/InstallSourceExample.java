/*
 * Runs the install-source native module on Robolectric's Android and prints the map JavaScript
 * would receive. getInstallSource builds a Promise proxy that records whatever call the module
 * makes, so either a resolve or a reject is captured as a plain map. run can seed the installer
 * names from system properties before printing.
 */
package ru.dramerio.app.installsource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the React Native host on Robolectric's Android and prints what JavaScript receives. */
@RunWith(RobolectricTestRunner.class)
public class InstallSourceExample {
  /** Gives the resolved map, or the rejection's code and message. */
  static Map<?, ?> getInstallSource(Application application) {
    // One-element array so the lambda can store the outcome; it stays null if the promise is never
    // settled.
    Map<?, ?>[] outcome = new Map<?, ?>[1];
    // Any Promise method lands here: a ReadableMap argument means resolve, anything else is read
    // as a reject's code and message.
    Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
        (proxy, method, args) -> outcome[0] =
            args[0] instanceof ReadableMap map ? map.toHashMap() : Map.of("code", args[0], "message", args[1]));
    // Only the module named "SlyshuInstallSource" is called, so null is returned if the package
    // registers none by that name.
    for (var module : new InstallSourcePackage().createNativeModules(new BridgeReactContext(application))) {
      if (module.getName().equals("SlyshuInstallSource")) {
        ((InstallSourceModule) module).getInstallSource(promise);
      }
    }
    return outcome[0];
  }

  @Test
  public void run() {
    Application application = RuntimeEnvironment.getApplication();
    String installing = System.getProperty("installingPackageName");
    String initiating = System.getProperty("initiatingPackageName");
    if (installing != null || initiating != null) {
      // Seeds a record only when a property is given; with neither set, the package has no install
      // record and the rejection is printed.
      shadowOf(application.getPackageManager()).setInstallSourceInfo(application.getPackageName(), initiating, installing);
    }
    System.out.println(getInstallSource(application));
  }
}
