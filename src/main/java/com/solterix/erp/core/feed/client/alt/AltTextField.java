/*
 * A text field that joins focus traversal while it is editable. When it is read-only, it joins
 * only if setPaint(true) was called.
 */
package com.solterix.erp.core.feed.client.alt;

import javax.swing.JTextField;

@SuppressWarnings("serial")
public class AltTextField extends JTextField {

    /**
     * Starts false, so a read-only field is skipped by focus traversal until setPaint(true) is
     * called.
     */
    private boolean paint = false;

    public void setPaint(boolean paint) {
		this.paint = paint;
	}

    private boolean getPaint(){
    	
    	return this.paint;
    }
    
	@Override
	public boolean isFocusTraversable() {
        boolean focusTraverableFlag = isEditable();
        
        if (!focusTraverableFlag) {
        	focusTraverableFlag = getPaint();
        }
            	
        return(focusTraverableFlag);
    }

}
