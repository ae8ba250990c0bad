/*
 * Loads two lookup tables used to print nominal names. One maps a sorted item number to its
 * original number, the other maps an original number to its nominal string, and each is indexed
 * directly by item number.
 */
package fist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReadFile
{
  public Vector readAliaSort(String newDir, String fileName, float minSupport) throws Exception
  {
    Vector tabAliaSort = new Vector();
    String sort = "";
    BufferedReader fileAliaSortIn =
        new BufferedReader(new FileReader(new File(newDir + File.separator + fileName+".ms="+minSupport+".aliasort")));
    // Index 0 holds a placeholder so that item n lands at index n. Vector.add(index, value)
    // inserts and needs index at most the current size, so the lines must list items 1, 2, 3 in
    // order, or it throws ArrayIndexOutOfBoundsException.
    tabAliaSort.add(0, "Error: 0 is an unused value");
    // SKIP THE FIRST LINE
    sort = fileAliaSortIn.readLine();
    while ( (sort = fileAliaSortIn.readLine()) != null)
    {
      // Fields split on semicolons, braces, double quotes and tabs; the first two tokens are the
      // sorted and the original item number.
      StringTokenizer st = new StringTokenizer(sort, ";{}\"\t");
      short sortItemNum = Short.parseShort(st.nextToken());
      short actualItemNum = Short.parseShort(st.nextToken());
      tabAliaSort.add(sortItemNum, actualItemNum);
    }
    fileAliaSortIn.close();
    return tabAliaSort;
  }//end readAliaSort

  public Vector readAlias(String newDir, String fileName, float minSupport) throws Exception
  {
    Vector tabAlias = new Vector();
    String s = "";
    BufferedReader fileAliasIn =
        new BufferedReader(new FileReader(new File(newDir + File.separator + fileName+".alias")));
    tabAlias.add(0, "Error: 0 is an unused value");
    // Unlike the .aliasort file, every line here is data, and the file name carries no minSupport.
    while ( (s = fileAliasIn.readLine()) != null)
    {
      StringTokenizer st = new StringTokenizer(s, ";{}\"\t");
      short itemNum = Short.parseShort(st.nextToken());
      String nominalValue = st.nextToken();
      tabAlias.add(itemNum, nominalValue);
    }
    fileAliasIn.close();
    return tabAlias;
  }// end readAlias

}//end class...
