/*
 * Reads methylation .bed files from the shared fileList, records gene ids in the shared ids list,
 * and turns the barcode-to-pairs tab file named by aliquotGeneBeta_value into a CSV matrix. main
 * calls neither method, so callers must set the file paths and fill fileList before running
 * createFileAliquotGeneBeta and then createMatrix, in that order.
 */
package matrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class NewDnaMeth_Matrix extends UtilsMatrix{

	protected static File aliquotGeneBeta_value = new File("");
	protected static File dnaMeth_matrix = new File("");

	public static void main(String[] args) throws Exception	{

		String path = "directory9" ;
	}

	public static void aliquotGeneBeta_value(File aliquotGeneBeta_value) {
		NewDnaMeth_Matrix.aliquotGeneBeta_value = aliquotGeneBeta_value;
	}
	public static void setRnaSeq_matrix(File dnaMeth_matrix) {
		NewDnaMeth_Matrix.dnaMeth_matrix = dnaMeth_matrix;
	}
	protected static List<String> createFileAliquotGeneBeta (int  position) throws IOException{

		String line1 = null;
		HashMap<String,GeneValue>map = new HashMap<>();

		for ( File bed : fileList){

			BufferedReader br = new BufferedReader(new FileReader(bed.getPath()));

			// From the first "TCGA" in the file name to before ".bed". This throws if the name lacks "TCGA".
			String aliquot_barcode = bed.getName().substring(bed.getName().indexOf("TCGA"), bed.getName().length() - 4);

			while((line1 = br.readLine()) !=null){

				// Counts only lines with exactly position + 1 fields; the gene id is the last
				// field and the beta value the one before it.
				if((line1.split("\t").length-1) == position){
					String gene_id = line1.split("\t")[position];
					String betaV = line1.split("\t")[position-1];
					if(!(gene_id.equals("null"))&&!(betaV.equals("null"))){

						float betavalue =Float.parseFloat(betaV);
						GeneValue g = new GeneValue(gene_id, betavalue);		
						map.put(aliquot_barcode, g) ;
						// Prints one barcode, gene and beta triple for each accepted line.
						System.out.println(aliquot_barcode + "\t" + gene_id + "\t" + betavalue);
						
					}
					// ids.contains scans the whole list, so this check slows as more genes are
					// collected.
					if(!ids.contains(gene_id)&&(!gene_id.equals("null"))){
						ids.add(gene_id);
					}
				}

			}
			br.close();

		}

		return ids;

	}


	public static void createMatrix()throws IOException{

		int normal = 0;
		int tumoral = 0;
		int control  = 0;
		FileWriter fileWriter = null;
		BufferedReader br = null;

		fileWriter = new FileWriter(dnaMeth_matrix.getPath());
		HashMap<String , String> heading = createMapGeneValue("?");
		writeHeaderInMatrixFile("DNAMeth_seq", heading, ",", fileWriter, "_dnaMeth", "class");

		br = new BufferedReader (new FileReader(aliquotGeneBeta_value));
		String rigaBarcode = null;

		while((rigaBarcode = br.readLine()) !=null){
			String idBarcode = rigaBarcode.split("\t")[0];
			String geneNum = rigaBarcode.split("\t")[1];

			HashMap<String,String> map = createMapGeneValue("?");

			// Genes not in this sample's pairs keep "?".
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

			// Every row is written here, control samples included.
			writeLineInMatrixFile(idBarcode, lineQuantity, ",", fileWriter, classe);


		}
		br.close();

		fileWriter.flush();
		fileWriter.close();

		System.out.println("tumoral sample : " + tumoral);
		System.out.println("normal sample : " + normal);
		System.out.println("control sample : " + control);
	}

}
