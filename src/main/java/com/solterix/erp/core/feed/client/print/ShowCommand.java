/*
 * Opens a document by passing its URL to the event controller's showDocument, with no download or
 * printer choice, unlike PrintCommand.
 */
package com.solterix.erp.core.feed.client.print;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;

public class ShowCommand
{
	  // ____________________________________________________ Attributes

	  private AwiAdaptor       awiAdaptor;

	  // _____________________________________________________ Methods

	  public ShowCommand( AwiAdaptor awiAdaptor )
	  {
	    this.awiAdaptor = awiAdaptor;
	  }

	  public AwiAdaptor getAwiAdaptor()
	  {
	    return awiAdaptor;
	  }

	public void show(String url)
	{
		awiAdaptor.getEventController().showDocument(url);
	}
}
