/*
 * Shows a Swing file chooser as a save dialog and returns the chosen path, either a file through
 * getSelection or a directory through getDirectory. One JFileChooser is created with the class and
 * reused for every call, so the selection mode and any colors applied earlier persist between
 * dialogs. Its file system view is replaced by a UtilFileSystemView that wraps the original.
 * getSelection first copies the calling component's colors and font to the chooser and to every
 * nested component. getDirectory does not do this, so a directory dialog shows whatever styling an
 * earlier getSelection left.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.ui.UIComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JFileChooser;

public class UtilFileChooser
   {
   private JFileChooser jFileChooser = new JFileChooser();
   
   private static final UtilFileChooser
      utilFileChooser = new UtilFileChooser();
   
   private UtilFileChooser()
      {
      // Keeps the all-files filter available in the filter list.
      this
      .getJFileChooser()
      .setAcceptAllFileFilterUsed(true);
      this
      .getJFileChooser()
      .setControlButtonsAreShown(true);
      this
      .getJFileChooser()
      .setFileSelectionMode(JFileChooser.FILES_ONLY);
      // installs itself as the file system view of the chooser
      new UtilFileSystemView(this.getJFileChooser());
      }
   
   /**
    * Does nothing when the component keeps its default styling, so colors set by an earlier call
    * remain.
    */
   private void setCSS(UIComponent pUIComponent)
      {
      if (!pUIComponent.getCSSDefault())
         {
         this
         .getJFileChooser()
         .setBackground(pUIComponent.getCSSBackground());
         this
         .getJFileChooser()
         .setFont(pUIComponent.getCSSFont());
         this
         .getJFileChooser()
         .setForeground(pUIComponent.getCSSForeground());
         this.setCSSContainer(this.getJFileChooser(),pUIComponent);
         }
      }
   
   private void setCSSContainer(Container pContainer,
                                UIComponent pUIComponent)
      {
      // Recurses through every descendant, including the chooser's internal panels, lists and
      // buttons.
      for (int i = 0;i < pContainer.getComponentCount();i++)
         {
         Component aComponent = pContainer.getComponent(i);
         // set CSS to all components of the container
         aComponent
         .setBackground(pUIComponent.getCSSBackground());
         aComponent
         .setFont(pUIComponent.getCSSFont());
         aComponent
         .setForeground(pUIComponent.getCSSForeground());
         // Box.Filler spacers are shrunk to at most one pixel each way. For example, a maximum of
         // 0 by 10 becomes 0 by 1, set as minimum, preferred and maximum size, which collapses
         // gaps in the chooser's layout.
         if (aComponent instanceof Box.Filler)
            {
            Dimension aDimension = ((Box.Filler)aComponent).getMaximumSize();
            if (aDimension.height > 1)
               {
               aDimension.height = 1;
               }
            if (aDimension.width > 1)
               {
               aDimension.width = 1;
               }
            ((Box.Filler)aComponent).changeShape(aDimension,aDimension,aDimension);   
            }
         // call self for next nested container
         if (aComponent instanceof Container)
            {
            this.setCSSContainer((Container)aComponent,pUIComponent);
            }
         }
      }
   
   /**
    * Sets the selection mode on every call, then shows a modal save dialog positioned relative to
    * pUIComponent. Returns the full path on approval, and null on cancel, close or error.
    */
   private String setDialog(UIComponent pUIComponent,int FileType)
      {
      String aFileName = null;
      this
      .getJFileChooser()
      .setFileSelectionMode(FileType);
      if (this
          .getJFileChooser()
          .showSaveDialog(pUIComponent) == JFileChooser.APPROVE_OPTION)
         {
         aFileName = this
                     .getJFileChooser()
                     .getSelectedFile()
                     .getPath();
         }
      return aFileName;
      }
   
   private JFileChooser getJFileChooser()
      {
      return this.jFileChooser;
      }
   
   public static String getSelection(UIComponent pUIComponent)
      {
      // The styling is applied before the dialog opens, so the dialog appears with the component's
      // look.
      UtilFileChooser
      .getUtilFileChooser()
      .setCSS(pUIComponent);
      return UtilFileChooser
             .getUtilFileChooser()
             .setDialog(pUIComponent,JFileChooser.FILES_ONLY);
      }
   
   public static String getDirectory(UIComponent pUIComponent)
      {
      return UtilFileChooser
             .getUtilFileChooser()
             .setDialog(pUIComponent,JFileChooser.DIRECTORIES_ONLY);
      }
   
   private static UtilFileChooser
   getUtilFileChooser()
      {
      return UtilFileChooser.utilFileChooser;
      }
   
   private static void
   debug(final int pDebugLevel,final String pMessage)
      {
      LogHandler.log(pDebugLevel,
                     UtilFileChooser.class.getName(),
                     pMessage);
      }
   } // end of class UtilFileChooser
