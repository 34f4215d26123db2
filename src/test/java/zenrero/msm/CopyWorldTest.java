/*
 * Checks that MSM.copyWorld copies a world folder with its subfolders byte for byte but leaves out
 * uid.dat and session.dat.
 */
package zenrero.msm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyWorldTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesNestedFilesButNotTheServerOwnOnes() throws Exception {
		File source = tmp.newFolder("world");
		// The 3000-byte repeating 0 to 255 pattern makes a truncated or reordered copy fail the
		// byte comparison.
		byte[] region = new byte[3000];
		for (int i = 0; i < region.length; i++)
			region[i] = (byte) i;
		new File(source, "region").mkdir();
		Files.write(new File(source, "region/r.0.0.mca").toPath(), region);
		Files.write(new File(source, "level.dat").toPath(), new byte[] { 1, 2 });
		Files.write(new File(source, "uid.dat").toPath(), new byte[] { 3 });
		Files.write(new File(source, "session.dat").toPath(), new byte[] { 4 });

		// The target folder does not exist yet, so copyWorld has to create it and its region
		// subfolder.
		File target = new File(tmp.getRoot(), "copy");
		MSM.copyWorld(source, target);

		assertArrayEquals(region, Files.readAllBytes(new File(target, "region/r.0.0.mca").toPath()));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(target, "level.dat").toPath()));
		assertFalse(new File(target, "uid.dat").exists());
		assertFalse(new File(target, "session.dat").exists());
	}
}
