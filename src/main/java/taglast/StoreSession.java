/*
 * Keeps each user's session key in a file named after the user plus Session.dat, and a list of
 * known users in Users.dat, both relative to the working directory. Storekey writes the key and
 * then appends the user to the list. GetStoredKey reads the key back, and appends the user when no
 * key file exists. getUsers returns the listed names, or null when the list file is absent.
 */
package taglast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StoreSession {
    public static void Storekey(String key, String user)
	{
		try
		{
			// The key file is overwritten rather than appended, so only the latest key is kept.
			BufferedWriter out = new BufferedWriter(new FileWriter(user + "Session.dat"));
			out.write(key);
			out.close();
                        // Each call appends the name again, so repeated saves list a user more
                        // than once.
                        StoreNewUser(user);
		}
		catch (IOException e)
		{
			System.out.println("Exception ");

		}

        
	}
    public static void StoreNewUser(String user)
    {
        try{
			String filename= "Users.dat";
                        boolean append = true;
			FileWriter fw = new FileWriter(filename, append);
                        // A line break goes between names only, so getUsers reads no blank entries.
                        if (new File(filename).length() > 0) fw.write("\r\n");
			fw.write(user);
			fw.close();
		}
		catch(IOException ioe)
		{
			System.err.println("IOException: " + ioe.getMessage());
		}

    }
    public static String[] getUsers() throws Exception
    {
        
        File f = new File("Users.dat");
        String[] Users;
        if(f.exists())
        {
            BufferedReader in = new BufferedReader(
             new FileReader(f));
            List<String> lines = new ArrayList<String>();
		String line = null;
		// Every line read, blank or not, becomes one entry in the returned array.
		while( (line = in.readLine()) != null ) {
			lines.add(line );
                        
                    }
                    in.close();
                    Users = lines.toArray(new String[lines.size()]);
        }
        else { Users = null;}
        return Users;
    }
    public static boolean KeyExists(String user)
    {
        File f = new File(user + "Session.dat");
        if(f.exists()){return true;}
        return false;
        
    }

    public static String GetStoredKey(String user) throws Exception
    {
         File f = new File(user + "Session.dat");
         if(f.exists())
         {
             BufferedReader in = new BufferedReader(
             new FileReader(f));
             // Only the first line is read, matching the single write in Storekey.
             String key = in.readLine();
             in.close();
             return key;

         }
         StoreNewUser(user);
         return null;
    }
}
