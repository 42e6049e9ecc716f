/*
 * Keeps a current directory and works relative to it. Callers move it with openDir and openParent,
 * list pictures, pattern-matched files or subfolders, and resolve names through getFile. The load,
 * copy and delete helpers take either a name, which is resolved against the current directory, or
 * a File, and every stream they open is closed in a finally block.
 */
package icg.tpv.services.filesystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileSystemService {

    /**
     * Every listing and every name-based call resolves against this directory; only the
     * constructors, openDir and openParent change it.
     */
    private File currentPath;
	
	public FileSystemService() {
		this.currentPath = File.listRoots()[0]; //we take the first file system root
	}
	
	public FileSystemService(String path) {
		this.currentPath = new File(path);
	}
	
	public File getCurrentPath() {
		return this.currentPath;
	}
	
	/**
	 * Listing a directory needs read permission and entering it needs execute permission; a null
	 * path or a non-directory gives false.
	 */
	public boolean checkDir(File path) {
		return (path != null && path.isDirectory() && path.canExecute() && path.canRead()); 
	}
	
	public boolean openDir(File path) {
		// Same test as checkDir; on failure the current directory stays unchanged.
		if (path != null && path.isDirectory() && path.canExecute() && path.canRead()) { 
			this.currentPath = path;
			return true;
		}
		else
			return false;
	}
	
	public boolean openParent() {
		// getParentFile works only on the path text, so a relative single-name path such as
		// "images" also has no parent and gives false.
		File parent = this.currentPath.getParentFile();
		
		if (parent == null) //already in the root, there is no parent.
			return false;
		else {
			this.currentPath = parent;
			return true;
		}
	}
	
	//list ONLY pictures
	public List<File> listFiles() {
		// listFiles yields null when the path is not a readable directory, and the null check
		// below turns that into an empty list.
		File[] files = this.currentPath.listFiles();
		List<File> result = new ArrayList<File>();
		
		if (files != null)
			for (File file : files) {
				// The suffix test ignores case, so "Photo.JPG" qualifies; directories are skipped
				// even when their names end in an image extension.
				if (!file.isDirectory() && 
					(file.getName().toLowerCase().endsWith("jpg") ||
					 file.getName().toLowerCase().endsWith("jpeg") ||
					 file.getName().toLowerCase().endsWith("png") ||
					 file.getName().toLowerCase().endsWith("bmp") ||
					 file.getName().toLowerCase().endsWith("jpeg"))) { 
					result.add(file);
				}
			}
		
		return result;
	}
	
	public List<File> listFileWithPattern(String... pattern) {
		File[] files = this.currentPath.listFiles();
		List<File> result = new ArrayList<File>();
		
		if (files != null) {
			// A null or empty pattern list means no filter, so every non-directory entry is
			// returned.
			if (pattern != null && pattern.length > 0)
				for (File file : files)
					for (String pat : pattern) {
						if (!file.isDirectory() &&
							   file.getName().toUpperCase(Locale.getDefault()).contains(pat.toUpperCase(Locale.getDefault()))) {
							result.add(file);
							// Stops at the first matching pattern, so a file that matches several
							// patterns is added only once; pattern "rep" matches "REPORT_01.txt".
							break;
						}
					}
			else 
				for (File file : files) {
					if (!file.isDirectory())
						result.add(file);
				}
		}
		
		return result;
	}
	
	public List<File> listFolders() {
		File[] folders = this.currentPath.listFiles();
		List<File> result = new ArrayList<File>();
		
		if (folders != null)
			for (File folder : folders) {
				if (folder.isDirectory())
					result.add(folder);
			}
		
		return result;
	}
	
	public File getFile(String filename) {
		return new File(this.currentPath, filename); 
	}
	
	public byte[] loadFileContent(String filename) throws FileNotFoundException, IOException {
		return loadFileContent(getFile(filename));
	}
	
	public byte[] loadFileContent(File file) throws FileNotFoundException, IOException {
		BufferedInputStream in = null;
		
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			in = new BufferedInputStream(new FileInputStream(file));
			
			final int maxBufferSize = 8192;
			byte[] buffer = new byte[maxBufferSize];
			int len;
			
			// read returns -1 at end of file, so an empty file yields an empty array; a missing
			// file throws before the loop starts.
			while ((len = in.read(buffer)) != -1)
				result.write(buffer, 0, len);
				
			
			return result.toByteArray();
		}
		finally {
			if (in != null)
				in.close();
		}
	}
	
	public void copyFile(File source, File target) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		
		try {
			// If the source is missing, nothing happens and no target is created; otherwise the
			// target is created or truncated, then overwritten.
			if (source.exists()) {
				in = new BufferedInputStream(new FileInputStream(source));
				out = new BufferedOutputStream(new FileOutputStream(target));
				
				final int maxBufferSize = 8192;
				byte[] buffer = new byte[maxBufferSize];
				int len;
				
				while ((len = in.read(buffer)) != -1)
					out.write(buffer, 0, len);
			}
		}
		finally {
			if (in != null)
				in.close();
			// Closing the buffered stream flushes its last partial buffer to the target.
			if (out != null)
				out.close();
		}
	}
	
	public void deleteFile(String filename) {
		deleteFile(getFile(filename));
	}
	
	public void deleteFile(File file) {
		if (file.exists())
			file.delete();
	}
	
	public void deleteFolder(String folderName) {
		deleteFolder(getFile(folderName));
	}
	
	public void deleteFolder(File folder) {
		// Children are removed first, recursing into subfolders, because File.delete only removes
		// an empty directory.
		if (folder.exists()) {
			File[] files = folder.listFiles();
			if (files != null)
			for (File file : files) 
				if (file.isDirectory())
					deleteFolder(file);
				else
					file.delete();
			
			folder.delete();
		}
	}
	
	/**
	 * Returns null when the file cannot be opened, so callers must check the result before
	 * reading.
	 */
	public BufferedReader obtainReader(File file) {
		try {
			FileReader fileReader = new FileReader(file);
			
			return new BufferedReader(fileReader);
		}
		catch (FileNotFoundException e) {
			//TODO gestionar excepción
			return null;
		}
	}
	
	public BufferedWriter obtainWriter(File file) {
		try {
			// FileWriter creates the file or truncates an existing one; the method returns null
			// when that fails.
			FileWriter fileWriter = new FileWriter(file);
		
			return new BufferedWriter(fileWriter);
		}
		catch (IOException e) {
			return null;
		}
	}
}
