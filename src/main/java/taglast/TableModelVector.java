/*
 * Backs a Swing table of music entries with a Vector holding one seven-element Object array per
 * row, under fixed column headers. setValueAt grows the vector with blank rows up to the target
 * row and then stores the value. Column 0 turns a URL string into an ImageIcon loaded from it, or
 * a bundled icon for blank input. Column 6 turns a streamable flag into a play icon. Each change
 * fires the matching table event so views repaint.
 */
package taglast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import org.openide.util.Exceptions;

public class TableModelVector extends AbstractTableModel {

   
    private String[] columnNames = {"","Track","Album","Artist","Date","Plays/Rank","Streamable"};
    protected Vector dataVector;
    private Object[] musicEntry = new Object[7]; //create Object array for a row in the table data
    /**
     * When false, setValueAt blanks column 0 instead of loading images.
     */
    private boolean imagesVisible = true;

    public TableModelVector() {
        dataVector = new Vector<Object>();//create dataVector to be data for the table model
        emptyAll();
        // Starts with one blank row, so getColumnClass can read row 0 before any data arrives.
        addEmptyRow();

        
    }
    public void addEmptyRow(){
       final Object[] row = {"","","","","","",""};
       dataVector.add(row);
       fireTableRowsInserted(dataVector.size() -1, dataVector.size() -1);

    }
    public void emptyAll()
    {
        this.dataVector.clear();
    }


@Override
public int getColumnCount() {
 return columnNames.length;
                        
}

@Override
public int getRowCount() {
 return dataVector.size();
}


@Override
public String getColumnName(int col) {
 return columnNames[col];
}

public void setColumnName(int col, String name){
    columnNames[col] = name;
    fireTableStructureChanged();
}

@Override
public Object getValueAt(int row, int col) {
    Object record[] = (Object[]) dataVector.elementAt(row);
    return record[col];


}


public void setImageVisible(boolean visible){
    imagesVisible = visible;

}



@Override
public Class getColumnClass(int c){
    // Other columns report the class of row 0's current value, e.g. String for a blank row.
    if (c == 6) return ImageIcon.class;
    else
        return getValueAt(0,c).getClass();
}

@Override
public boolean isCellEditable(int row, int col) {
// Every column index is below 7, so no cell is editable.
if(col < 7)
{ return false; }
else{ return true; }
}



@Override
public void setValueAt(final Object value, int row, int col) {
    // Example: with 1 row and row 3 targeted, three blank rows are added first.
    while(dataVector.size() <= row)
      this.addEmptyRow();
    Object record[] = (Object[]) dataVector.elementAt(row);

    if(col==0){
        if(imagesVisible){
            if(!value.toString().trim().equalsIgnoreCase("")){
                try {
                    //performs URL lookup - 1st access happens here
                    URL url = new URL(value.toString());
                    ImageIcon image = new ImageIcon(url);
                    record[0] = image; //URL will cause sluggish response first time through
                    fireTableCellUpdated(row, col);
                } catch (MalformedURLException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            else{
                ImageIcon image = new ImageIcon(getClass().getResource("/taglast/resources/as.gif"));
                record[0] = image; 
                fireTableCellUpdated(row, col);
            }
        }
        else {record[0] = ""; fireTableCellUpdated(row, col);}

    }
    else if(col==6){
        // "Full", "Preview" or Boolean true all give the play icon; any other value leaves an
        // empty string.
        if (value.equals("Full")){
            ImageIcon image = new ImageIcon(getClass().getResource("/taglast/resources/play.gif"));
            record[6] = image; 
        }
        else if (value.equals("Preview") || value.equals(true)){
            ImageIcon image = new ImageIcon(getClass().getResource("/taglast/resources/play.gif"));
            record[6] = image;
        }
        else {
             record[6]="";
        }
        fireTableCellUpdated(row, col);
    }
            else
   { record[col] = value;
    fireTableCellUpdated(row, col);
    }
    }


}
