/*
 * Pairs one gene id with a float measurement value; both fields can be changed through setters.
 */
package matrix;

public class GeneValue {

	private String gene_id ;
	private float value ;


	public GeneValue(String gene_id, float value) {

		this.value = value;
		this.gene_id = gene_id;
	}

	public String getGene_id() {
		return gene_id;
	}
	public void setGene_id(String gene_id) {
		this.gene_id = gene_id;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}


}
