/*
 * Builds a CSV matrix of normalized RNA-seq values, one row per sample and one column per gene,
 * from three arguments: output directory, tumor name and input directory. main collects .bed files
 * into the shared fileList. createFileAliquotGeneNorm turns each file into one line of an
 * intermediate tab file and adds new gene ids to the shared ids list. createMatrix then reads that
 * file back to write the CSV, and it depends on ids already being filled, because the header and
 * each row's defaults come from it.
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
import java.util.HashSet;
import java.util.List;

public class CopyOfRnaSeq_Matrix extends UtilsMatrix{

	/**
	 * Created eagerly, so getInstance returns this same object unless the field is set to null.
	 */
	public static CopyOfRnaSeq_Matrix rnamatrix = new CopyOfRnaSeq_Matrix();
	protected static File aliquotGeneNormalized = new File("");
	protected static File rnaSeq_matrix = new File("");



	public static void main(String[] args) throws Exception	{

		String 	pathoutput = args[0];
		String tumor_name = args[1];
		String pathinput = args[2];

		// mkdir creates only the last directory level, so its parent must already exist.
		new File(pathoutput).mkdir();
		setAliquotGeneNormalized(new File(pathoutput+"/out_Tcga_gene_value-"+tumor_name+".txt"));
		setRnaSeq_matrix(new File(pathoutput+"/RNA-sequencing_Matrix_"+tumor_name+ ".csv"));

		File f = new File(pathinput);

		System.out.println("--------START --------");
		long inizio = System.currentTimeMillis();

		searchFile(f, ".bed");
		// Position 9 puts the value in field 9 and the gene id in field 4 (position - 5),
		// zero-based.
		createFileAliquotGeneNorm(9);
		System.out.println("#sample: " + fileList.size());
		createMatrix();
		System.out.println("Matrix is in your output directory: " + pathoutput);

		aliquotGeneNormalized.delete();
		float fine = (System.currentTimeMillis() - inizio) / 60000.0F;
		System.out.println("Execution time " + fine + " minutes");
	}


	public static CopyOfRnaSeq_Matrix getInstance() {
		if (rnamatrix == null)
			rnamatrix = new CopyOfRnaSeq_Matrix();
		return rnamatrix;
	}

	public static File getAliquotGeneNormalized() {
		return aliquotGeneNormalized;
	}	

	public static void setAliquotGeneNormalized(File aliquotGeneNormalized) {
		CopyOfRnaSeq_Matrix.aliquotGeneNormalized = aliquotGeneNormalized;
	}

	public static File getRnaSeq_matrix() {
		return rnaSeq_matrix;
	}

	public static void setRnaSeq_matrix(File rnaSeq_matrix) {
		CopyOfRnaSeq_Matrix.rnaSeq_matrix = rnaSeq_matrix;
	}

	protected static List<String> createFileAliquotGeneNorm (int  position) throws IOException{

		FileOutputStream fos = new FileOutputStream(aliquotGeneNormalized);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));


		BufferedReader br = null;
		String line1 = null;
		String gene_id = null;
		String aliquot_barcode = null;
		String norm = null;
		// Seeded from ids so that genes already listed are skipped; the set gives constant-time
		// checks instead of list scans.
		HashSet<String> seen = new HashSet<String>(ids);

		for ( File bed : fileList){

			br = new BufferedReader(new FileReader(bed.getPath()));
			aliquot_barcode = bed.getName().substring(bed.getName().indexOf("TCGA"), bed.getName().length() - 4);
			String lineaPigLike = "";
			while((line1 = br.readLine()) !=null){
				// Every line is used: there is no field-count check and no "null" filter, and a
				// non-numeric value makes parseFloat throw.
				gene_id = line1.split("\t")[position-5];
				norm = line1.split("\t")[position];
				float normvalue =Float.parseFloat(norm);
				lineaPigLike = lineaPigLike 
						+ "(" + gene_id + "," + normvalue  + ")" + ",";
				
				// Each gene id goes into ids once, from whichever file has it first.
				if (seen.add(gene_id)){
					ids.add(gene_id);
					
				}
				
			}
			br.close();

			// Drops the trailing comma; an empty .bed file leaves lineaPigLike empty, and
			// substring(0, -1) throws.
			writeInFile( aliquot_barcode + "\t{" 
					+ lineaPigLike.substring(0, lineaPigLike.length()-1) + "}", bw);


		}
		bw.close();

		return ids;

	}


	public static void createMatrix()throws IOException{

		int normal = 0;
		int tumoral = 0;
		int control = 0;
		FileWriter fileWriter = null;
		BufferedReader br = null;

		System.out.println("#genes :" + ids.size());
		fileWriter = new FileWriter(rnaSeq_matrix.getPath());
		HashMap<String , String> heading = createMapGeneValue("?");
		String rnaseqtag = "_rnaSeq";
		writeHeaderInMatrixFile("RNA_seq", heading, ",", fileWriter, rnaseqtag, "class");


		br = new BufferedReader (new FileReader(aliquotGeneNormalized));
		String rigaBarcode = null;

		while((rigaBarcode = br.readLine()) !=null){
			String idBarcode = rigaBarcode.split("\t")[0];
			String geneNum = rigaBarcode.split("\t")[1];

			// A fresh all-"?" map for each row, so genes missing from this sample keep "?".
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
			
			// Control samples are counted but not written.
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
