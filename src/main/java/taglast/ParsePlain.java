/*
 * Splits text into lines at CRLF, CR or LF breaks, matching CRLF as one break.
 */
package taglast;

import java.io.FileNotFoundException;

public class ParsePlain {
    
    public static String[] processLineByLine(String text) throws FileNotFoundException{
          return text.split("\r\n|\r|\n");
        
    }
}
