package zenrero.msm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** Starts the plug-in in the stand-in server on an empty plugins folder and types lines into it. */
public abstract class ServerTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream console;
	private boolean running;

	@Before
	public void startFresh() throws Exception {
		File plugins = new File("plugins");
		if (plugins.exists())
			try (Stream<Path> files = Files.walk(plugins.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		start();
	}

	@After
	public void stopAtEnd() {
		if (running)
			stop();
		System.setOut(console);
	}

	protected void start() throws Exception {
		StandInServer.start();
		running = true;
	}

	protected void stop() {
		StandInServer.stop();
		running = false;
	}

	/** Runs the tasks handed to the server's thread, types the lines and returns all that the server printed since the last call. */
	protected String type(String... lines) {
		for (Runnable task; (task = Bukkit.getScheduler().tasks.poll()) != null;)
			task.run();
		for (String line : lines)
			StandInServer.line(line);
		String printed = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return printed;
	}

	/** NAME comes online and logs in as a registered user of that permission, its password NAME. */
	protected String logIn(String name, int permission) {
		type("/registerUser " + name + " " + (permission == 0 ? 1 : permission));
		if (permission == 0)
			type("/setOwner " + name);
		return type("join " + name, name + " /login " + name);
	}

	protected static void write(String file, String text) throws IOException {
		Files.write(new File("plugins", file).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
