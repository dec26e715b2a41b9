/*
 * Builds a CSV matrix of DNA methylation beta values, one row per sample and one column per gene.
 * main sets both file paths and collects .bed files into the shared fileList.
 * createFileAliquotGeneBeta then writes an intermediate tab file, one barcode and its (gene,value)
 * pairs per line, while filling the shared ids list. createMatrix must run after that, because its
 * header and row defaults come from ids and its rows come from the intermediate file, which main
 * deletes at the end.
 */
package matrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;

public class CopyOfDnaMeth_Matrix extends UtilsMatrix{

	/**
	 * Intermediate barcode-to-pairs file: written by createFileAliquotGeneBeta, read by
	 * createMatrix, then deleted in main.
	 */
	protected static File aliquotGeneBeta_value = new File("");
	protected static File dnaMeth_matrix = new File("");

	public static void main(String[] args) throws Exception	{

		String  pathoutput = "/Users/analyst/Tesi/GenomeDataIntegration/kirpProva"  ;
		String tumor_name = "kirp";
		String pathinput = "/Users/analyst/Tesi/kirp/dnamethylation_copia";


		new File(pathoutput).mkdir();
		aliquotGeneBeta_value(new File(pathoutput+"/out_Tcga_gene_beta-"+tumor_name+".txt"));
		setRnaSeq_matrix(new File(pathoutput+"/DNAMeth_Matrix_"+tumor_name));

		File f = new File(pathinput);

		System.out.println("--------START --------");
		long inizio = System.currentTimeMillis();

		// Adds every .bed file found recursively to the static fileList; the list is not cleared
		// first.
		searchFile(f, ".bed");
		// Position 6 counts only seven-field lines, with the gene id in field 6 and the beta value
		// in field 5 (zero-based).
		createFileAliquotGeneBeta(6);
		createMatrix();
		System.out.println("creata matrice in:" + pathoutput);

		aliquotGeneBeta_value.delete();
		// Milliseconds divided by 60000 gives minutes; for example, 90000 ms prints 1.5.
		float fine = (System.currentTimeMillis() - inizio) / 60000.0F;
		System.out.println("L'esecuzione è durata " + fine + " minuti");
	}

	public static void aliquotGeneBeta_value(File aliquotGeneBeta_value) {
		CopyOfDnaMeth_Matrix.aliquotGeneBeta_value = aliquotGeneBeta_value;
	}
	public static void setRnaSeq_matrix(File dnaMeth_matrix) {
		CopyOfDnaMeth_Matrix.dnaMeth_matrix = dnaMeth_matrix;
	}


	/**
	 * Scans every collected .bed file and adds each gene id that is not "null" to ids once, in
	 * first-seen order. Writes one line per file, "barcode\t{(gene,value),...}".
	 */
	protected static List<String> createFileAliquotGeneBeta (int  position) throws IOException{
		FileOutputStream fos = new FileOutputStream(aliquotGeneBeta_value);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));


		BufferedReader br = null;
		String line1 = null;
		String stringafinale = "";
		String gene_id = null;
		String betaV = null;
		String aliquot_barcode = null;

		for ( File bed : fileList){

			br = new BufferedReader(new FileReader(bed.getPath()));
			// The barcode runs from the first "TCGA" in the file name to just before the 4-character
			// ".bed" suffix. A name with no "TCGA" makes substring throw.
			aliquot_barcode = bed.getName().substring(bed.getName().indexOf("TCGA"), bed.getName().length() - 4);
			String lineaPigLike = "";

			while((line1 = br.readLine()) !=null){

				if((line1.split("\t").length-1) == position){
					gene_id = line1.split("\t")[position];
					betaV = line1.split("\t")[position-1];
					// A gene whose value is "null" gets no pair here but still enters ids below,
					// so its matrix column stays "?".
					if(!(gene_id.equals("null"))&&!(betaV.equals("null"))){

						float betavalue =Float.parseFloat(betaV);
						lineaPigLike = lineaPigLike + "(" + gene_id + "," + betavalue + ")" + ",";
					}


					if(!ids.contains(gene_id)&&(!gene_id.equals("null"))){
						ids.add(gene_id);
					}
					
				}


			}
			br.close();

			// Drops the trailing comma; if a file contributes no pair, lineaPigLike is empty and
			// substring(0, -1) throws.
			writeInFile( aliquot_barcode + "\t{" 
					+ lineaPigLike.substring(0, lineaPigLike.length()-1) + "}", bw);

			stringafinale  = stringafinale 
					+ lineaPigLike;

			System.out.print(stringafinale);
			

		}
		bw.close();

		System.out.print(stringafinale);
		return ids;

	}


	public static void createMatrix()throws IOException{

		int normal = 0;
		int tumoral = 0;
		int control  = 0;
		FileWriter fileWriter = null;
		BufferedReader br = null;

			fileWriter = new FileWriter(dnaMeth_matrix.getPath());
			// Only the key set matters here: one header column per gene in ids.
			HashMap<String , String> heading = createMapGeneValue("?");
			writeHeaderInMatrixFile("DNAMeth_seq", heading, ",", fileWriter, "_dnaMeth", "class");

			br = new BufferedReader (new FileReader(aliquotGeneBeta_value));
			String rigaBarcode = null;

			while((rigaBarcode = br.readLine()) !=null){
				String idBarcode = rigaBarcode.split("\t")[0];
				String geneNum = rigaBarcode.split("\t")[1];

				// A fresh all-"?" map for each row, so genes absent from this sample stay "?" and
				// no value carries over from the previous row.
				HashMap<String,String> map = createMapGeneValue("?");

				HashMap<String,String> lineQuantity  = createValuesLine(map, geneNum);
				String classe = getClass(idBarcode);

				if ( classe.equals("tumoral")){
					tumoral++;
				}
				else if (classe.equals("normal")){
					normal++;
				}
				else 
					control++;
				
				// Control samples are counted but left out of the matrix.
				if (!(classe.equals("control"))){

					writeLineInMatrixFile(idBarcode, lineQuantity, ",", fileWriter, classe);
				}

			
			}
			br.close();

			fileWriter.flush();
			fileWriter.close();

		System.out.println("tumoral sample : " + tumoral);
		System.out.println("normal sample : " + normal);
		System.out.println("control sample : " + control);
	}
}
