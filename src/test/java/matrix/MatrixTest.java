/*
 * Runs the matrix builders end to end on small tab-separated BED files written into a JUnit
 * temporary folder. Each produced CSV is parsed back into nested maps, and the tests check cell
 * values, the class column and the "?" placeholder for absent values. Static state in UtilsMatrix
 * is emptied before each test, so file lists and gene ids cannot carry over between tests. The
 * DNA-methylation tests call the steps in a fixed order: point at the gene/beta file and the
 * output matrix, collect .bed files with searchFile, call createFileAliquotGeneBeta, then call
 * createMatrix. The remaining tests cover sample-code classification, pair-string parsing and
 * recursive file search.
 */
package matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MatrixTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// UtilsMatrix keeps fileList and ids in static fields that the main code never clears.
	@Before
	public void clearState() {
		UtilsMatrix.fileList.clear();
		UtilsMatrix.ids.clear();
	}

	private static File write(File dir, String name, String... lines) throws IOException {
		File f = new File(dir, name);
		// Parent folders are created first, so a name such as "sub/x.bed" lands in a nested
		// folder. Called with no lines, the file is written empty, which the search test relies
		// on.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return f;
	}

	// RNA-seq line: gene id in field 4, normalized value in field 9.
	private static String rna(String gene, String value) {
		return "chr1\t100\t200\t+\t" + gene + "\ta\tb\tc\td\t" + value;
	}

	// Reads the matrix as barcode -> (column -> cell); the header row is kept under its first cell.
	private static Map<String, Map<String, String>> readMatrix(File csv) throws IOException {
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split(",");
		Map<String, Map<String, String>> rows = new HashMap<String, Map<String, String>>();
		for (String line : lines) {
			String[] cells = line.split(",");
			// A ragged row fails here, with the offending line as the assertion message.
			assertEquals(line, header.length, cells.length);
			Map<String, String> row = new HashMap<String, String>();
			// Cell 0 is the row key, so only the later cells are mapped to header names.
			for (int i = 1; i < cells.length; i++)
				row.put(header[i], cells[i]);
			// A repeated first cell would overwrite the earlier row, and m.size() would then
			// undercount.
			rows.put(cells[0], row);
		}
		return rows;
	}

	@Test
	public void rnaSeqMainWritesTumoralAndNormalRows() throws Exception {
		File in = tmp.newFolder("TCGA-KIRP");
		File out = new File(tmp.getRoot(), "out");
		// Each written sample has a gene the others lack, so whichever file comes first, a later one adds a gene.
		write(in, "TCGA-AA-0001-01A-11R.bed", rna("BRCA1", "1.5"), rna("TP53", "2.5"), rna("MYC", "7.5"));
		write(in, "sub/TCGA-AA-0002-11A-11R.bed", rna("BRCA1", "3.5"), rna("TP53", "4.5"), rna("EGFR", "8.5"));
		write(in, "TCGA-AA-0003-20A-11R.bed", rna("BRCA1", "5.5"), rna("TP53", "6.5"));

		// Arguments are the output folder, the label that appears in the CSV name, and the input
		// folder. Unlike the other tests, "out" is not created beforehand.
		CopyOfRnaSeq_Matrix.main(new String[] { out.getPath(), "kirp", in.getPath() });

		Map<String, Map<String, String>> m = readMatrix(new File(out, "RNA-sequencing_Matrix_kirp.csv"));
		assertEquals(new TreeSet<String>(Arrays.asList("BRCA1_rnaSeq", "TP53_rnaSeq", "MYC_rnaSeq", "EGFR_rnaSeq", "class")),
				new TreeSet<String>(m.get("RNA_seq").keySet()));
		assertEquals("1.5", m.get("TCGA-AA-0001-01A-11R").get("BRCA1_rnaSeq"));
		assertEquals("2.5", m.get("TCGA-AA-0001-01A-11R").get("TP53_rnaSeq"));
		// EGFR appears only in sample 0002, so sample 0001 must get "?" for it.
		assertEquals("?", m.get("TCGA-AA-0001-01A-11R").get("EGFR_rnaSeq"));
		assertEquals("tumoral", m.get("TCGA-AA-0001-01A-11R").get("class"));
		assertEquals("3.5", m.get("TCGA-AA-0002-11A-11R").get("BRCA1_rnaSeq"));
		assertEquals("4.5", m.get("TCGA-AA-0002-11A-11R").get("TP53_rnaSeq"));
		assertEquals("8.5", m.get("TCGA-AA-0002-11A-11R").get("EGFR_rnaSeq"));
		assertEquals("normal", m.get("TCGA-AA-0002-11A-11R").get("class"));
		// The 20A sample is classed as control, and this run leaves it out, so the map holds only
		// the header row plus two samples.
		assertNull(m.get("TCGA-AA-0003-20A-11R"));
		assertEquals(3, m.size());
		// The intermediate gene/value file must not remain in the output folder after main
		// returns.
		assertFalse(new File(out, "out_Tcga_gene_value-kirp.txt").exists());
	}

	@Test
	public void dnaMethStepsWriteTumoralAndNormalRows() throws Exception {
		File in = tmp.newFolder("TCGA-KIRP");
		File out = tmp.newFolder("out");
		// The null beta for cg2 must become "?" in the matrix.
		write(in, "TCGA-B1-A47M-01A-11D.bed", "cg1\tchr1\t1\t2\t+\t0.1\tBRCA1",
				"cg2\tchr1\t3\t4\t+\tnull\tTP53", "cg3\tchr7\t5\t6\t+\t0.3\tEGFR");
		// cg4 has gene "null" and must not add a column, which the header check below confirms.
		write(in, "TCGA-B1-A47N-11A-11D.bed", "cg1\tchr1\t1\t2\t+\t0.4\tBRCA1",
				"cg2\tchr1\t3\t4\t+\t0.5\tTP53", "cg3\tchr7\t5\t6\t+\t0.6\tEGFR", "cg4\tchr2\t7\t8\t+\t0.9\tnull");
		write(in, "TCGA-B1-A47O-20A-11D.bed", "cg1\tchr1\t1\t2\t+\t0.7\tBRCA1");
		File csv = new File(out, "DNAMeth_Matrix_kirp");

		// These calls use static setters and depend on UtilsMatrix state, so they must run in this
		// order before createMatrix.
		CopyOfDnaMeth_Matrix.aliquotGeneBeta_value(new File(out, "out_Tcga_gene_beta-kirp.txt"));
		CopyOfDnaMeth_Matrix.setRnaSeq_matrix(csv);
		UtilsMatrix.searchFile(in, ".bed");
		CopyOfDnaMeth_Matrix.createFileAliquotGeneBeta(6);
		CopyOfDnaMeth_Matrix.createMatrix();

		Map<String, Map<String, String>> m = readMatrix(csv);
		assertEquals(3, m.size());
		assertEquals(new TreeSet<String>(Arrays.asList("BRCA1_dnaMeth", "TP53_dnaMeth", "EGFR_dnaMeth", "class")),
				new TreeSet<String>(m.get("DNAMeth_seq").keySet()));
		Map<String, String> tumoral = m.get("TCGA-B1-A47M-01A-11D");
		assertEquals(Arrays.asList("0.1", "?", "0.3", "tumoral"), Arrays.asList(tumoral.get("BRCA1_dnaMeth"),
				tumoral.get("TP53_dnaMeth"), tumoral.get("EGFR_dnaMeth"), tumoral.get("class")));
		Map<String, String> normal = m.get("TCGA-B1-A47N-11A-11D");
		assertEquals(Arrays.asList("0.4", "0.5", "0.6", "normal"), Arrays.asList(normal.get("BRCA1_dnaMeth"),
				normal.get("TP53_dnaMeth"), normal.get("EGFR_dnaMeth"), normal.get("class")));
	}

	@Test
	public void newDnaMethGathersEachGeneOnceAndSkipsNull() throws Exception {
		File in = tmp.newFolder("in");
		// The "track" header line and the probe with gene "null" must not add ids. TP53's only
		// non-null beta is in the second file, so it still appears exactly once.
		write(in, "TCGA-AA-0001-01A-11D.bed", "track name=meth",
				"cg1\tchr1\t1\t2\t+\t0.1\tBRCA1", "cg2\tchr1\t3\t4\t+\t0.2\tnull", "cg3\tchr1\t5\t6\t+\tnull\tTP53");
		write(in, "TCGA-AA-0002-11A-11D.bed", "cg1\tchr1\t1\t2\t+\t0.3\tBRCA1", "cg3\tchr1\t5\t6\t+\t0.4\tTP53");
		UtilsMatrix.searchFile(in, ".bed");

		List<String> ids = NewDnaMeth_Matrix.createFileAliquotGeneBeta(6);

		assertEquals(2, ids.size());
		assertEquals(new TreeSet<String>(Arrays.asList("BRCA1", "TP53")), new TreeSet<String>(ids));
	}

	@Test
	public void newDnaMethMatrixFillsMissingGenesAndKeepsControl() throws Exception {
		// Gene columns come from UtilsMatrix.ids, filled by hand here instead of by
		// createFileAliquotGeneBeta.
		UtilsMatrix.ids.addAll(Arrays.asList("BRCA1", "TP53"));
		File out = tmp.newFolder("out");
		// Each line holds a barcode, a tab, then a brace-wrapped list of (gene,value) pairs in the
		// form that createValuesLine parses.
		NewDnaMeth_Matrix.aliquotGeneBeta_value(write(out, "beta.txt",
				"TCGA-AA-0001-01A-11D\t{(BRCA1,0.5)}", "TCGA-AA-0003-20A-11D\t{(BRCA1,0.1),(TP53,0.2)}"));
		File csv = new File(out, "DNAMeth_Matrix_kirp");
		NewDnaMeth_Matrix.setRnaSeq_matrix(csv);

		NewDnaMeth_Matrix.createMatrix();

		Map<String, Map<String, String>> m = readMatrix(csv);
		assertEquals("0.5", m.get("TCGA-AA-0001-01A-11D").get("BRCA1_dnaMeth"));
		assertEquals("?", m.get("TCGA-AA-0001-01A-11D").get("TP53_dnaMeth"));
		assertEquals("0.2", m.get("TCGA-AA-0003-20A-11D").get("TP53_dnaMeth"));
		// Unlike the RNA main run, this matrix keeps the 20A sample and labels it control.
		assertEquals("control", m.get("TCGA-AA-0003-20A-11D").get("class"));
	}

	@Test
	public void getClassFollowsSampleCodeRanges() {
		// The two digits after the third dash decide the class: 01 to 09 give tumoral, 10 to 19
		// give normal and 20 gives control. The trailing letter and any suffix do not change the
		// result.
		assertEquals("tumoral", UtilsMatrix.getClass("TCGA-AB-1234-01A"));
		assertEquals("tumoral", UtilsMatrix.getClass("TCGA-AB-1234-09A-11R"));
		assertEquals("normal", UtilsMatrix.getClass("TCGA-AB-1234-10A"));
		assertEquals("normal", UtilsMatrix.getClass("TCGA-AB-1234-19B"));
		assertEquals("control", UtilsMatrix.getClass("TCGA-AB-1234-20A"));
	}

	@Test
	public void createValuesLineParsesPairs() {
		HashMap<String, String> map = UtilsMatrix.createValuesLine(new HashMap<String, String>(), "{(A,0.5),(B,0.7)}");
		assertEquals(2, map.size());
		assertEquals("0.5", map.get("A"));
		assertEquals("0.7", map.get("B"));
	}

	@Test
	public void searchFileGoesIntoSubfoldersAndKeepsSuffix() throws Exception {
		File in = tmp.newFolder("in");
		// Empty files are enough because only names are checked. "b.bed" shows the search goes two
		// folders deep, and "d.bed.gz" shows the suffix must end the name.
		write(in, "a.bed");
		write(in, "sub/deeper/b.bed");
		write(in, "c.txt");
		write(in, "sub/d.bed.gz");

		UtilsMatrix.searchFile(in, ".bed");

		List<String> names = new ArrayList<String>();
		for (File f : UtilsMatrix.getFileList())
			names.add(f.getName());
		assertEquals(new TreeSet<String>(Arrays.asList("a.bed", "b.bed")), new TreeSet<String>(names));
		// The size check catches duplicates that the set comparison above would hide.
		assertEquals(2, names.size());
	}
}
