/*
 * While multiSelect is true, inverts the toggle flag of each selection change, so a plain click
 * toggles a row and a ctrl-click replaces the selection.
 */
package taglast;

import javax.swing.JTable;

public class JTableToggle extends JTable{
    public Boolean multiSelect = true;
 @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if(multiSelect)
        toggle = !toggle;
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
        
    }
    public void setMultiSelect(Boolean Tog)
    {
        multiSelect = Tog;
    } 
    
}
