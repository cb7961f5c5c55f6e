/*
 * Checks the package's registration and the map the module resolves, read through
 * InstallSourceExample.getInstallSource. Each test seeds the shadow package manager with an
 * install record, or none, before calling report. The results are then compared with exact maps.
 * Numeric fields are expected as doubles, which is how they come back from the map conversion.
 */
package ru.dramerio.app.installsource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;

import com.facebook.react.bridge.BridgeReactContext;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InstallSourceModuleTest {
  private final Application application = RuntimeEnvironment.getApplication();
  private final ShadowPackageManager packages = shadowOf(application.getPackageManager());
  private final String app = application.getPackageName();

  private Map<?, ?> report() {
    return InstallSourceExample.getInstallSource(application);
  }

  @Test
  public void registersOneModuleAndNoViews() {
    var context = new BridgeReactContext(application);
    var modules = new InstallSourcePackage().createNativeModules(context);
    assertEquals(1, modules.size());
    // This name must match the one InstallSourceExample looks up, or report returns null.
    assertEquals("SlyshuInstallSource", modules.get(0).getName());
    assertEquals(List.of(), new InstallSourcePackage().createViewManagers(context));
  }

  @Test
  public void resolvesTheInstallRecordAndTimes() {
    var info = packages.getInternalMutablePackageInfo(app);
    info.firstInstallTime = 1700000000123L;
    info.lastUpdateTime = 1750000000456L;
    // The initiator is the Play Store package and the installer is another package. The
    // expectation shows that googlePlayInstaller is true and the channel is googleplay even so,
    // while packageSource 2 returns as 2.0.
    packages.setInstallSourceInfo(app, "com.android.vending", null, null, "com.example.web", null, 2);
    assertEquals(Map.of("installingPackageName", "com.example.web", "initiatingPackageName", "com.android.vending",
        "packageSource", 2.0, "firstInstallTime", 1700000000123.0, "lastUpdateTime", 1750000000456.0,
        "ruStoreInstaller", false, "googlePlayInstaller", true, "detectedChannel", "googleplay"), report());
  }

  @Test
  public void rejectsWithoutAnInstallRecord() {
    // No record was seeded, so the promise is rejected with this code and a message naming the
    // package.
    assertEquals(Map.of("code", "INSTALL_SOURCE_ERROR", "message", "Package is not installed: " + app), report());
  }

  @Test
  public void channelAndNameRules() {
    // RuStore initiates and Play installs, and the expected channel is rustore.
    packages.setInstallSourceInfo(app, "ru.vk.store", "com.android.vending");
    assertEquals("rustore", report().get("detectedChannel"));
    // With both names null, the map carries empty strings and the channel falls to direct.
    packages.setInstallSourceInfo(app, null, null);
    var map = report();
    assertEquals(List.of("", "", "direct"), List.of(map.get("installingPackageName"),
        map.get("initiatingPackageName"), map.get("detectedChannel")));
    // Below API 30 the one installer name fills both.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
    try {
      // Only the single installer name is set here, and the expectation also requires
      // packageSource to read -1.0.
      application.getPackageManager().setInstallerPackageName(app, "ru.vk.store");
      map = report();
      assertEquals(List.of("ru.vk.store", "ru.vk.store", -1.0), List.of(map.get("installingPackageName"),
          map.get("initiatingPackageName"), map.get("packageSource")));
    } finally {
      // The finally block puts SDK_INT back even if an assertion fails, because the static field
      // outlives this test.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }
  }
}
