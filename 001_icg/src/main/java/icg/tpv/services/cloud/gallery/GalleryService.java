/*
 * Browses an image gallery on an FTP server in three levels, country, business type and family,
 * and downloads the product images of a family. Each public call starts its own thread, and all of
 * them synchronize on transactionInProgress, so one instance runs one operation at a time. Each
 * load call opens a fresh connection and closes it in finally. currentPath and
 * lastVisitedFolderType record where the last successful step left off. Each later call first
 * backs off from that path, so a new business type or family is resolved against the right parent.
 * Results and errors reach the listener from these worker threads.
 */
package icg.tpv.services.cloud.gallery;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.gallery.ImageWithDescription;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.CountingOutputStream;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class GalleryService {
	
	/**
	 * Kind of folder currentPath last ended in; it decides how many levels are stripped before
	 * descending.
	 */
	private enum FolderType {OTHER, BUSINESS, FAMILY};
		
	private OnGalleryServiceListener listener;
	private StringBuilder currentPath = new StringBuilder();
	private FolderType lastVisitedFolderType = FolderType.OTHER;
	/**
	 * Length of the prefix built by setEntryPoint; loadBusinessTypes truncates currentPath to it
	 * before appending a country.
	 */
	private int entryPointLength = 0;
	/**
	 * Lock shared by every worker thread, setBusinessType included, so path edits wait for a
	 * running transfer to finish.
	 */
	private Object transactionInProgress = new Object();
    /**
     * Written on the caller's thread by cancelLoadProductsOperation and read by the loading thread
     * between downloads, hence volatile.
     */
    private volatile Boolean operationCanceled = false;
    /**
     * Replaced by a new client on every connection attempt.
     */
    private FTPClient ftpClient = new FTPClient();
	
	public GalleryService(OnGalleryServiceListener listener ){	
        registerOnGalleryProductLoaderListener(listener);        
    }
	
	/**
	 * Appends to currentPath rather than replacing it; for example, "gallery" on an empty path
	 * gives "gallery" and entryPointLength 7. A null argument is ignored.
	 */
	public void setEntryPoint(String entryPoint) {
		if (entryPoint != null) {
			entryPointLength = currentPath.length() + entryPoint.length();
			currentPath.append(entryPoint);			
		}
	}	
	
	public void loadBusinessTypes(final String country) {
		// Stops any product download loop at its next file; this thread then waits on the lock
		// until that loop exits.
		cancelLoadProductsOperation();
		
		new Thread() {
			public void run() {
				synchronized(transactionInProgress) {
					try {
						if (stablishConnection2FTPServer()) {
							//Cargar carpetas de comercios
							List<FTPFile> folders = loadFoldersFrom(country);
							List<ImageWithDescription> businessTypesList = new ArrayList<ImageWithDescription>(); 
							
							if (folders != null) {
								for (FTPFile value : folders) {
									ImageWithDescription businessType = new ImageWithDescription();
									// Encodes the name as ISO-8859-1 bytes and decodes them with
									// the platform default charset.
									businessType.setDescription(new String(value.getName().getBytes(FTPProperties.serverEncoding)));
									businessTypesList.add(businessType);
								}
								// The path moves to entry prefix plus country, dropping any
								// business type or family, only when the folder could be listed.
								currentPath.setLength(entryPointLength);
								currentPath.append(country);
								lastVisitedFolderType = FolderType.OTHER;
							}
							// Also reached with an empty list when the country folder could not be
							// opened.
							listener.onBusinessTypesLoaded(businessTypesList);
						} else {
							// stablishConnection2FTPServer has already reported an
							// FTPConnectionFailedException, so the listener receives two
							// exceptions for one failure.
							listener.onException(new Exception(MsgCloud.getMessage("ConnectionError")));
						}						
					} catch (Exception ex) {
						if (listener != null) {
							listener.onException(ex);
						}						
                    } finally {
                    	closeConnection();
                    }
				}
			}
		}.start();		
	}
	
	/**
	 * Moves currentPath to a business type without contacting the server, with the same back-off
	 * as loadFamilies; it waits for any operation holding the lock.
	 */
	public void setBusinessType(final String businessType) {
		new Thread() {
			public void run() {
				synchronized(transactionInProgress) {
					// FAMILY means the path ends in business/family, so two levels are removed;
					// BUSINESS means one.
					if (lastVisitedFolderType == FolderType.FAMILY) {
						currentPathGoBack();
						currentPathGoBack();
					} else if (lastVisitedFolderType == FolderType.BUSINESS) {
						currentPathGoBack();
					}
					lastVisitedFolderType = FolderType.BUSINESS;
					currentPath.append("/" + businessType);
				}
			}
		}.start();
	}	
	
	public void loadFamilies(final String businessType){
		cancelLoadProductsOperation();
		
		new Thread() {
			public void run(){
				synchronized(transactionInProgress) {
					try {
						/*Comprobar si se tiene que ir una o varias carpetas atrás por haber seleccionado familias de
						un tipo de comercio distinto anteriormente.*/						
						if (lastVisitedFolderType == FolderType.FAMILY) {
							currentPathGoBack();
							currentPathGoBack();
						} else if (lastVisitedFolderType == FolderType.BUSINESS) {
							currentPathGoBack();
						}							
						
						// Set before listing, so if the listing fails the next call strips nothing
						// more from the already shortened path.
						lastVisitedFolderType = FolderType.OTHER;
						List<ImageWithDescription> family2ImageList = new ArrayList<ImageWithDescription>();
						
						if (stablishConnection2FTPServer()) {
							// A missing folder and a listing error both come back as null.
							List<FTPFile> folders = loadFoldersFrom(currentPath + "/" + businessType);
							
							if (folders == null) {
								throw new Exception(MsgCloud.getMessage("ErrorObtainingCategories"));
							}
							
							for (FTPFile value : folders) {
								ImageWithDescription familyImage = new ImageWithDescription();
								familyImage.setDescription(new String(value.getName().getBytes(FTPProperties.serverEncoding)));
								family2ImageList.add(familyImage);
							}
							// Path and BUSINESS folder type are set only after a successful listing; the
							// back-off above has already run either way.
							currentPath.append("/" + businessType);
							lastVisitedFolderType = FolderType.BUSINESS;
							listener.onFamiliesLoaded(family2ImageList);
						} else {
							listener.onException(new Exception(MsgCloud.getMessage("ConnectionError")));
						}						
					} catch (Exception ex) {
						if (listener != null) {
							listener.onException(ex);
						}						
                    } finally {
                    	closeConnection();
                    }
				}
			}
		}.start();
	}	
	
	/**
	 * Unlike the other loads, this does not cancel a running download loop first, so it waits for
	 * that loop to finish.
	 */
	public void loadProducts(final String family) {
		new Thread() {
			public void run() {
				synchronized(transactionInProgress) {
					try {
						//Volver una carpeta atrás si la última carpeta visitada fue una familia.
						if (lastVisitedFolderType == FolderType.FAMILY) {
							currentPathGoBack();
						}	
						
						if (stablishConnection2FTPServer()) {
							// After a BUSINESS or OTHER step, the family is resolved directly
							// under currentPath.
							List<FTPFile> fileList = loadFilesFrom(currentPath + "/" + family);
							List<ImageWithDescription> familyImageList = new ArrayList<ImageWithDescription>();
							
							if (fileList == null) {
								throw new Exception(MsgCloud.getMessage("ErrorObtainingProducts"));
							}
							
							for (FTPFile value : fileList) {
								ImageWithDescription familyImage = new ImageWithDescription();
								// loadFilesFrom only keeps names with a literal dot before the
								// extension, so this strips it: "Cola.PNG" becomes "Cola".
								familyImage.setDescription(new String(value.getName().replaceAll("(?i).(png|bmp|jpg)$","").getBytes(FTPProperties.serverEncoding)));
								familyImageList.add(familyImage);
							}
							currentPath.append("/" + family);
							lastVisitedFolderType = FolderType.FAMILY;	
							// All names are delivered before any image bytes; each image then
							// follows through onProductLoaded.
							listener.onProductsLoaded(familyImageList);
							
							// Clears a cancel set before this run, so only a later cancel stops
							// the loop; the break resets it again so the next run is not affected.
							operationCanceled = false;
							for (FTPFile value : fileList) {
								if (!operationCanceled) {
									// A failing file is reported and the loop carries on with the
									// next one.
									loadProduct(value);
								} else {
									operationCanceled = false;
									break;								
								}
							}
						} else {
							listener.onException(new Exception(MsgCloud.getMessage("ConnectionError")));
						}						
					} catch (Exception ex) {
						if (listener != null) {
							listener.onException(ex);
						}						
                    } finally {
                    	closeConnection();
                    }
				}
			}
		}.start();
	}	
    
	public void cancelLoadProductsOperation() {
		operationCanceled = true;
	}
	
	/**
	 * Removes one trailing slash, then everything from the last remaining slash: "root/ES/bar/"
	 * and "root/ES/bar" both become "root/ES". A non-empty path with no slash is left unchanged.
	 */
	private void currentPathGoBack() {
		if (currentPath.lastIndexOf("/") == currentPath.length()-1) {
			currentPath.delete(currentPath.length()-1, currentPath.length());
		}
		int beginQuitIndex = currentPath.lastIndexOf("/");
		if (beginQuitIndex != -1) {
			currentPath.delete(beginQuitIndex, currentPath.length());
		}
	}
	
	/**
	 * Returns null when the directory cannot be entered or listing throws, and an empty list for
	 * an existing empty folder.
	 */
	private List<FTPFile> loadFoldersFrom(String path) {
    	try {
    		if (changeToDir(path)) {
    			List<FTPFile> folderList = new ArrayList<FTPFile>();
    			FTPFile[] dirFiles = ftpClient.listDirectories();
	    		for (FTPFile value : dirFiles) {
	    			folderList.add(value);
	    		}
	    		return folderList;
    		} else {
    			return null;
    		}
    	} catch (Exception e) {
    		return null;
    	}
	}
	
	private List<FTPFile> loadFilesFrom(String path) {
    	try {
    		if (changeToDir(path)) {
	    		List<FTPFile> fileList =new ArrayList<FTPFile>();
	    		FTPFile[] dirFiles = ftpClient.listFiles();
	    		for (FTPFile value : dirFiles) {
	    			// Needs at least one character, a literal dot and png, bmp or jpg in any case;
	    			// other entries are skipped.
	    			if (value.getName().matches("(?i).+\\.(png|bmp|jpg)$")) {
	    				fileList.add(value);
	    			}
	    		}
	    		return fileList;
    		} else {
    			return null;
    		}
    	} catch (Exception e) {
    		return null;
    	}
	}
	
	private boolean changeToDir(String path) throws Exception{
    	// Encodes the path with the platform default charset and decodes it as ISO-8859-1 before
    	// sending. The working directory it sets is the one retrieveFile later uses.
    	return ftpClient.changeWorkingDirectory(new String( path.toString().getBytes(), FTPProperties.serverEncoding)); 
    }
	
	private void loadProduct(FTPFile file) {
		try {
			ImageWithDescription productImage = new ImageWithDescription();
			productImage.setDescription(new String(file.getName().replaceAll("(?i).(png|bmp|jpg)$","").getBytes(FTPProperties.serverEncoding)));
			productImage.setImageBytes(getBytesFromFTP(file, file.getSize()));

			listener.onProductLoaded(productImage);
		} catch (java.io.IOException e) {
			listener.onException(e);
		} catch (Exception e) {
			listener.onException(e);
		}
	}
	
	private void registerOnGalleryProductLoaderListener(OnGalleryServiceListener listener){
		this.listener = listener;
	}
		
	/**
	 * Any connect, login or setup failure is reported as FTPConnectionFailedException and yields
	 * false; the login reply text is lost with the caught exception.
	 */
	private boolean stablishConnection2FTPServer() {
    	try {
    		ftpClient = new FTPClient();
    		ftpClient.connect(FTPProperties.serverURL, FTPProperties.serverPort);
			if (!ftpClient.login(FTPProperties.user, FTPProperties.passwd)) {
				throw new IOException(ftpClient.getReplyString());
			}
			ftpClient.setControlEncoding(FTPProperties.serverEncoding);
			// Binary type so image bytes are not altered by line-ending conversion; passive mode
			// has the client open each data connection.
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
			ftpClient.setReceiveBufferSize(64);
			ftpClient.setBufferSize(64);
			ftpClient.enterLocalPassiveMode();
			// The result of the directory change is ignored, so a wrong entryPath still counts as
			// connected.
			putAtStartingPoint();
			return true;
    	} catch (Exception e) {
    		listener.onException(new FTPConnectionFailedException());
    	}
    	return false;
	}
	
	private void closeConnection() {
		 // A failed logout still disconnects through the inner finally; an IOException from either
		 // is passed to the listener.
		 if (ftpClient.isConnected()) {
			 try {
				 try {
					 ftpClient.logout();
				 } finally {
					 ftpClient.disconnect();
				 }
			 } catch (IOException e) {
				listener.onException(e);
			 }
		 }
	}
	
	private void putAtStartingPoint() throws IOException {
		ftpClient.changeWorkingDirectory(new String( FTPProperties.entryPath.getBytes(), FTPProperties.serverEncoding));
	}
	
	private byte[] getBytesFromFTP(final FTPFile file, final long totalBytes) throws UnsupportedEncodingException, IOException {
		// Buffer presized to the size the listing reported, cast to int.
		final ByteArrayOutputStream out = new ByteArrayOutputStream((int) totalBytes);		
		
		CountingOutputStream cos = new CountingOutputStream(out) {
			@Override
			protected synchronized void beforeWrite(int n) {
	           super.beforeWrite(n);	               
	           // Name without extension; files reach here only through loadFilesFrom, so the dot
	           // exists.
	           listener.onFileRetrievingProgess(getCount() , (int) totalBytes, file.getName().substring(0, file.getName().lastIndexOf(".")));
	        }
		};
		// Uses the bare name, so it depends on the working directory left by loadFilesFrom.
		if (!ftpClient.retrieveFile(file.getName(), cos)) {
			throw new IOException(ftpClient.getReplyString());
		}
		out.flush();		
		byte[] byteArray = out.toByteArray();
		out.close();
		return byteArray;
	}
	
}
