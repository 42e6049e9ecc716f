/*
 * Wrapper over FileSystemService for browsing folders. Opening a directory or its parent, listing
 * files by pattern, listing subfolders and reading the current path all go to the service, which
 * holds the navigation state. The controller itself only remembers the file passed to
 * setFileSelected, which is not checked against any listing.
 */
package icg.tpv.business.models.filesystem;

import icg.tpv.services.filesystem.FileSystemService;

import java.io.File;
import java.util.List;

public class FileNavigationController {
    private FileSystemService fileService;
    private File selectedFile;

    public FileNavigationController() {
        fileService = new FileSystemService();
    }

    public boolean openDir(String path) {
        File dir = new File(path);
        return fileService.openDir(dir);
    }

    public boolean openDir(File dir) {
        return fileService.openDir(dir);
    }

    public boolean goBack2Parent() {
        return fileService.openParent();
    }

    public File getCurrentPath() {
        return fileService.getCurrentPath();
    }

    public List<File> listFiles(String... patterns) {
        return fileService.listFileWithPattern(patterns);
    }

    public List<File> listDirs(){
        return fileService.listFolders();
    }

    public void setFileSelected(File file){
        selectedFile = file;
    }

    public File getSelectedFile(){
        return selectedFile;
    }

}
