/*
 * Exercises SdkLoader against the app's own assets under Robolectric. extractLib copies
 * lib/gamesdk_bundle.jar into a lib folder under the files dir. It leaves an existing copy alone
 * while its content still matches, rewrites it once it differs, and refuses a name the list lacks.
 * createSdk must also succeed when no log recorder has been set.
 */
package cn.uc.gamesdk.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import cn.uc.gamesdk.SdkState;
import cn.uc.gamesdk.log.LogRecorderHolder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {

    private final SdkLoader loader = SdkLoader.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AssetManager assets = app.getAssets();
    private final File dir = new File(app.getFilesDir(), "lib");

    @Test
    public void copiesTheBundleAgainOnlyWhenItsMd5DiffersFromTheList() throws Exception {
        File bundle = new File(dir, "gamesdk_bundle.jar");
        byte[] expected;
        try (InputStream in = assets.open("lib/gamesdk_bundle.jar")) {
            expected = in.readAllBytes();
        }
        assertTrue(loader.extractLib(assets, "lib", dir.getPath(), bundle.getName()));
        assertArrayEquals(expected, Files.readAllBytes(bundle.toPath()));

        // A fixed modification time of 1000000 ms shows whether the next call rewrote the file:
        // unchanged content must keep it at 1000000.
        assertTrue(bundle.setLastModified(1000000L));
        assertTrue(loader.extractLib(assets, "lib", dir.getPath(), bundle.getName()));
        assertEquals(1000000L, bundle.lastModified());

        // Three bytes that differ from the bundle must make the next call copy it again in full.
        Files.write(bundle.toPath(), new byte[] {1, 2, 3});
        assertTrue(loader.extractLib(assets, "lib", dir.getPath(), bundle.getName()));
        assertArrayEquals(expected, Files.readAllBytes(bundle.toPath()));
    }

    @Test
    public void loadsTheBundleBeforeAnyLogRecorderExists() throws Exception {
        SdkState.reset();
        // Clears the static recorder field of LogRecorderHolder by reflection, so createSdk runs
        // with no logger at all.
        SdkState.field(LogRecorderHolder.class, "recorder").set(null, null);
        assertNotNull(loader.createSdk(app));
    }

    @Test
    public void refusesABundleThatTheListLacks() {
        assertFalse(loader.extractLib(assets, "lib", dir.getPath(), "other.jar"));
        // A refused name must also leave no file behind in the target folder.
        assertFalse(new File(dir, "other.jar").exists());
    }
}
