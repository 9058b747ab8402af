/*
 * Prints a document that the server holds for the session, or hands it to the event controller to
 * open when the printer name is "word" or "excel". setPrinter, setUrl and setCopies must be called
 * before print(). print() then picks a print service (the default, one found by name, or one
 * chosen in a dialog), downloads the file through the servlet URL and submits it to that service
 * once per copy.
 */
package com.solterix.erp.core.feed.client.print;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.util.UtilOS;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterName;

public class PrintCommand
{
	  // ____________________________________________________ Attributes

	  private AwiAdaptor       awiAdaptor;
	  private String          url        = null;
	  private String          printer    = null;
	  private int           copies     = 1;

	  // _____________________________________________________ Methods

	  public PrintCommand( AwiAdaptor awiAdaptor )
	  {
	    this.awiAdaptor = awiAdaptor;
	  }

	  public AwiAdaptor getAwiAdaptor()
	  {
	    return awiAdaptor;
	  }

	public void print()
	{
		PrintService printService = null;

		// Create a file data flavour
		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

		PrintRequestAttributeSet attRequest = new HashPrintRequestAttributeSet();

		// The comparisons ignore case, so "Word" or "EXCEL" also open the document instead of
		// printing it, and nothing is downloaded.
		if ( (printer.compareToIgnoreCase("word") == 0) ||
			 (printer.compareToIgnoreCase("excel") == 0) )
		{
			getAwiAdaptor().getEventController().startDocument(url);
			return;
		}

		if (printer.compareToIgnoreCase("default") == 0)
		{
			printService = PrintServiceLookup.lookupDefaultPrintService();
		}
		else if (printer.compareTo("?") != 0)
		{
			AttributeSet attSet = new HashAttributeSet();
			attSet.add(new PrinterName(printer,null));

		    PrintService[] printServices =
		    PrintServiceLookup.lookupPrintServices(null, attSet);
		    if ( printServices.length == 1)
		    {
		      printService = printServices[0];
		    }
		}

		if (printService == null)
		{
			// Display the print dialog
		    PrintService[] printServices =
			PrintServiceLookup.lookupPrintServices(flavor, null);

			printService = PrintServiceLookup.lookupDefaultPrintService();
			// The dialog takes a default only from its services, and needs at least one service.
			if (!Arrays.asList(printServices).contains(printService)) printService = null;
		    // With no services able to take the flavor, no service is chosen and the method ends
		    // without downloading; a cancelled dialog also returns null.
		    printService = printServices.length == 0 ? null :
		        ServiceUI.printDialog(null, 200, 200,
		                              printServices, printService,
		                              flavor, attRequest);
		}

		if (printService != null)
		{
			// The file is fetched by session, with the document name UTF-8 encoded as ApplFile, so
			// "a b.pdf" is sent as "a+b.pdf"; a null filename prints nothing.
			String filename = UtilOS.download(getAwiAdaptor().getServletUrl()
					+ "?ApplSession=" + getAwiAdaptor().getApplSession() + "&ApplFile="
					+ URLEncoder.encode(url, StandardCharsets.UTF_8));

		  if (filename != null)
		  {
		    try
		    {
		      File file = new File(filename);
		      // Each copy opens its own stream because a print job reads the stream through; with
		      // copies of zero or less the loop is skipped, and the file is downloaded and deleted
		      // unprinted.
		      for (int i=0; i<copies; i++)
		      {
		        // Create a DocPrintJob to print the file
		        try (FileInputStream fis = new FileInputStream(file)) {
		          DocPrintJob job = printService.createPrintJob();
		          DocAttributeSet attDoc = new HashDocAttributeSet();
		          // Print the file
		          Doc doc = new SimpleDoc(fis,flavor,attDoc);
		          job.print(doc,attRequest);
		        }
		      }
		      // Reached only after every copy was submitted; an exception jumps to the handler,
		      // and the file is then kept.
		      file.delete();
		    } catch (Exception e)
		    {
			  System.out.println("Exception : " +filename);
			  System.out.println(e.toString());
		    }
		  }
		}
	}

	public void setCopies(int copies)
	{
		this.copies = copies;
	}

	public void setPrinter(String printer)
	{
		this.printer = printer;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
