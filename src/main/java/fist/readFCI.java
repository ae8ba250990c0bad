/*
 * Parses a closed-itemset file into three parallel lists: item closures as Short lists, supports
 * as Integers and object lists as Integer lists, returned in that order. Each line after the
 * header is scanned in three passes that share one index and two bracket counters, each pass
 * starting where the previous one stopped.
 */
package fist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class readFCI {
/**
 * Read FCI
 */
    public ArrayList  readingFCI(String newDir, String fileName, float minSupport) throws Exception {
        ArrayList<ArrayList> fciClosureListFinal = new ArrayList<ArrayList>();
        ArrayList<ArrayList> fciObjectListFinal = new ArrayList<ArrayList>();
        ArrayList<Integer> fciSupportListFinal = new ArrayList<Integer>();
        ArrayList returnFCI = new ArrayList();
        // The name joins the directory, the base name, .ms= and the float support, so a support of
        // 0.5 gives base.ms=0.5.fci.
        BufferedReader fileFciFist = new BufferedReader(new FileReader(new File(newDir + File.separator + fileName + ".ms=" + minSupport+".fci")));
	String fullString = null;

        fullString = fileFciFist.readLine(); //header

        while ((fullString = fileFciFist.readLine()) != null) {
	    ArrayList<Short> closure = new ArrayList<Short>();
            ArrayList<Integer> objectList = new ArrayList<Integer>();
            int i = 0;
            int nbrCloseBrackets = 0;
	    int nbrOpenBrackets = 0;

            //Closure
            while (i < fullString.length() && nbrCloseBrackets < 1) {
                // This first pass ends once a closing bracket has been counted; commas, spaces and
                // brackets are skipped, and other characters build a number until the next comma
                // or closing bracket with no length check, so each number must be followed by one.
                if (fullString.charAt(i) == '[') {
                    nbrOpenBrackets++;
                }
                if (fullString.charAt(i) == ']') {
                    nbrCloseBrackets++;
                }
                
                if (fullString.charAt(i) == ']' || fullString.charAt(i) == '[' || fullString.charAt(i) == ' ' || fullString.charAt(i) == ',') {
                    i++;
                }
                else{
                    String fullStringNum = "";

                    while (fullString.charAt(i) != ']' && fullString.charAt(i) != ',') {
                        fullStringNum += fullString.substring(i, i+1);
                        i++;
                    }
                    if (nbrOpenBrackets == 1){
                        Short itemNum = Short.parseShort(fullStringNum);
                        closure.add(itemNum);
                        // A closure is stored only when its last number meets the closing bracket,
                        // so an empty pair [] adds no closure for that line.
                        if (fullString.charAt(i) == ']'){
                            fciClosureListFinal.add(closure);
                        }
                    }
                }
            }

            //Support
            String fullStringSup = "";

            // The support pass copies every character up to the second opening bracket, which it
            // counts but does not consume; for [1, 4]\t3\t[0, 2] it collects \t3\t, which trims to
            // 3.
            while (i < fullString.length() && nbrOpenBrackets < 2) {
                if (fullString.charAt(i) == '[') {
                    nbrOpenBrackets++;
                }
                if (fullString.charAt(i) == ']') {
                    nbrCloseBrackets++;
                }
                if (nbrOpenBrackets < 2) {
                    fullStringSup += fullString.charAt(i);
                    i++;
                }
            }
            fullStringSup = fullStringSup.trim();
            Integer sup = Integer.parseInt(fullStringSup);
            fciSupportListFinal.add(sup);

            //Object
            while (i < fullString.length() && nbrCloseBrackets < 2) {
                if (fullString.charAt(i) == '[') {
                    nbrOpenBrackets++;
                }
                if (fullString.charAt(i) == ']') {
                    nbrCloseBrackets++;
                }

                if (fullString.charAt(i) == ']' || fullString.charAt(i) == '[' || fullString.charAt(i) == ' ' || fullString.charAt(i) == ',') {
                    i++;
                }
                else{
                    String fullStringObj = "";

                    while (fullString.charAt(i) != ']' && fullString.charAt(i) != ',') {

                        fullStringObj += fullString.substring(i, i+1);
			i++;
                    }
                    // Objects are parsed as in the first pass; the close counter is still one
                    // here, and the list is stored when a number meets the final bracket.
                    if (nbrCloseBrackets < 2){
                        Integer objNum = Integer.parseInt(fullStringObj);
                        objectList.add(objNum);
                        if (fullString.charAt(i) == ']'){
                            fciObjectListFinal.add(objectList);
                        }
                    }
                }
            }
        }
        fileFciFist.close();


        
        returnFCI.add(fciClosureListFinal);
        returnFCI.add(fciSupportListFinal);
        returnFCI.add(fciObjectListFinal);
        return returnFCI;
    }
}
