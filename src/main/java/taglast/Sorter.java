/*
 * Declares an empty class with only a no-argument constructor and no behaviour.
 */
package taglast;

public class Sorter {
    
    public Sorter() {}
    
}
