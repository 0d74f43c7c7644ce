/*
 * Opens bundled assets through the AssetManager, and reads or writes files by name under the
 * external storage root, whose path is fixed when the object is built. install writes a default
 * goals file listing four levels. Each level gives a line target, optional counts of single-colour
 * lines overall and per wall, and a goal sentence.
 */
package uk.quabeno.game.util;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class AssetIO {

	public static final String goals = ".goals";
	
	private String externalStoragePath;
	
	private AssetManager assets;
	
	public AssetIO(AssetManager assets) {
		this.assets = assets;
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath()
	            + File.separator;
	}
	
	public InputStream readAsset(final String fileName) throws IOException {
		return assets.open(fileName);
	}

	/**
	 * The name is appended directly to the storage root, so any subfolder must be part of
	 * fileName.
	 */
	public InputStream readFile(final String fileName) throws IOException {
	    return new FileInputStream(externalStoragePath + fileName);
	}

	public OutputStream writeFile(final String fileName) throws IOException {
		return new FileOutputStream(externalStoragePath + fileName);
	}
	
	public void install() {
		BufferedWriter out = null;
		try {
			// Overwrites any existing goals file. An IOException while writing is swallowed, and
			// the writer is closed in finally either way.
			out = new BufferedWriter(new OutputStreamWriter(writeFile(goals)));
			out.write("[level 1]\nlines 5\ngoal [Simply create 5 lines in any Wall.]\n");
			out.write("[level 2]\nlines 6\nsingles 1\ngoal [Create 6 lines in any Wall. One line must contain a single colour only.]\n");
			out.write("[level 3]\nlines 7\nsingles 2\nwall0 1\nwall1 1\ngoal [Create 7 lines. Two lines must contain a single colour only on different walls.]\n");
			out.write("[level 4]\nlines 8\nsingles 4\nwall0 2\nwall1 2\ngoal [Create 8 lines. Four lines must contain a single colour only: two on each of the walls.]\n");
		} catch (IOException e) {
		} finally {
			try { if (out != null) out.close(); } catch (IOException e) {}
		}
	}
}
