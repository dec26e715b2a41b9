/*
 * Holds state and helpers shared by the matrix builders: a static file list and a static gene id
 * list, both shared by every subclass and never cleared here. searchFile fills fileList and
 * subclasses fill ids. createMapGeneValue and createValuesLine turn ids and one serialized sample
 * line into a gene-to-value map, which the two write methods print as CSV.
 */
package matrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class UtilsMatrix {

	protected static List<File> fileList = new ArrayList<File>();
	protected static List<String> ids = new ArrayList<String>();

	public static List<File> getFileList() {
		return fileList;
	}

	protected static void writeInFile(String string, BufferedWriter bw) throws IOException  {

		bw.write(string);
		bw.newLine();
	}

	protected static String getClass(String idBarcode) {

		String classe  ="";
		// sample code from the fourth barcode field, without the trailing vial letter
		String sampleVial = idBarcode.split("-")[3];
		String sample = sampleVial.substring(0, sampleVial.length()-1);
		int numSample = Integer.parseInt(sample);

		// Example: barcode "A-B-C-11A" gives "11A", then "11", and 11 falls in 10-19, so the
		// sample is normal; 01 is tumoral, and 0 or 20 and above is control.
		if (numSample >= 1 && numSample <= 9)
			classe  = "tumoral";
		else if (numSample >= 10 && numSample <= 19)
			classe  = "normal";
		else
			classe  = "control" ;

		return classe;
	}

	protected static void writeLineInMatrixFile(String idBarcode,HashMap<String,String> lineQuantity , String sep, FileWriter fileWriter, String classe) throws IOException{

		fileWriter.append(idBarcode);
		fileWriter.append(sep);
		Set<String> genes = lineQuantity.keySet();
		// Values are written in the map's key iteration order, the same walk the header makes over
		// its own key set.
		for (String g :genes){
			fileWriter.append(lineQuantity.get(g));
			fileWriter.append(sep);
		}
		fileWriter.append(classe);
		fileWriter.append("\n");

	}

	protected static void writeHeaderInMatrixFile(String aliquot, HashMap<String,String> heading , String sep, FileWriter fileWriter, String dataset, String classe ) throws IOException{

		fileWriter.append(aliquot);
		fileWriter.append(sep);
		Set<String> genes = heading.keySet();

		for (String g :genes){
			fileWriter.append(g + dataset);
			fileWriter.append(sep);
		}
		fileWriter.append(classe);
		fileWriter.append("\n");
	}

	public static HashMap<String, String> createMapGeneValue(String defaultSymbol) {

		HashMap<String, String> mapDictionary = new HashMap<String, String>();
		for (String gene : ids){
			mapDictionary.put(gene, defaultSymbol);
		}
		return mapDictionary;
	}

	protected static HashMap<String, String> createValuesLine(HashMap<String, String> map, String geneNum) {

		// Example: "{(g1,0.5),(g2,0.7)}" becomes "g1,0.5),(g2,0.7", which splits on "),(" into
		// "g1,0.5" and "g2,0.7".
		String pairs = geneNum.replace("{(", "").replace(")}", "");

		String[] s = pairs.split("\\),\\(");
		for ( int i=0; i<s.length; i++){
			String gene= s[i].split(",")[0];
			String numero = s[i].split(",")[1];
			// Overwrites the "?" default; a gene not already in ids is added as a new key.
			map.put(gene, numero) ;
		}

		return map;
	}

	public static void searchFile(File pathFile, String extension) {

		File[] listFile = pathFile.listFiles();
		// listFiles returns null for a non-directory or unreadable path, and then nothing is
		// added.
		if (listFile != null) {
			for (int i = 0; i < listFile.length; i++) {
				File file = listFile[i];
				if (file.isDirectory()) {
					searchFile(file, extension);
				} else {
					if (extension != null) {
						if (file.getName().endsWith(extension)) {
							fileList.add(file);
						}
					}
				}
			}
		}
	}
	
	protected static void stampaMappa (HashMap<String,String> lineQuantity) {
		
		Set<String> s=lineQuantity.keySet();
		
		for (String g : s ){
			System.out.print(g + " " + lineQuantity.get(g) + "\t");
		}	
	}


}
