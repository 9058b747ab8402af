/*
 * Replaces a JFileChooser's file system view with a wrapper around the view it had before. Roots,
 * name resolution and the hidden and root checks are passed to the wrapped view, while
 * createNewFolder returns null instead of creating a folder. FileSystemView methods not overridden
 * here run the base class code, not the wrapped view.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.log.LogHandler;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class UtilFileSystemView
         extends
         FileSystemView
   {
   private FileSystemView
   fileSystemView;

   /**
    * The old view must be read before setFileSystemView replaces it; in the other order the
    * wrapper would wrap itself and every delegated call would recurse.
    */
   public UtilFileSystemView(JFileChooser jFileChooser)
      {
      //  intercept the FileSystemView of jFileChooser
      this.fileSystemView = jFileChooser.getFileSystemView();
      jFileChooser.setFileSystemView(this);
      }

   private FileSystemView
   getRealFileSystemView()
      {
      return this.fileSystemView;
      }

   //  delegate to the real FileSystemView
   @Override
   public File[] getRoots()
      {
      return this.getRealFileSystemView().getRoots();
      }

   //  a typed file name is resolved by the real FileSystemView; creating folders is not supported
   @Override
   public File createFileObject(File dir,String filename)
      {
      return this.getRealFileSystemView().createFileObject(dir,filename);
      }

   @Override
   public File createNewFolder(File containingDir)
      {
      return null;
      }

   private void
   debug(final int pDebugLevel,final String pMessage)
      {
      LogHandler.log(pDebugLevel,
                     this
                     .getClass()
                     .getName(),
                     pMessage);
      }

   @Override
   public boolean isHiddenFile(File f)
      {
      return this
             .getRealFileSystemView()
             .isHiddenFile(f);
      }

   @Override
   public boolean isRoot(File f)
      {
      return this
             .getRealFileSystemView()
             .isRoot(f);
      }
   }
