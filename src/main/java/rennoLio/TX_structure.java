package rennoLio;

import java.util.ArrayList;

import loci.locus_range;

/**
 * this class represent the basic structure of gene model
 */
public class TX_structure {
    String name;
    String gene_name;
    String chrom;
    String strand;
    locus_range TX;
    locus_range CDS;
    ArrayList<locus_range> exons;
    ArrayList<String> reads = new ArrayList<String>();
    int numReads = 0;
    /**
     * constructor
     * @param _chrom
     * @param _strand
     * @param TX_end 
     */
    public TX_structure(String _chrom, String _strand, int TX_end){
        chrom = _chrom;
        strand = _strand;
        // This constructor sets only chrom, strand and TX spanning 0..TX_end. Name, CDS and exons
        // stay null, so exon and CDS getters need the other constructor.
        TX = new locus_range(0, TX_end);
    }
    /**
     * constructor:
     * @param _name
     * @param _gene_name
     * @param _chrom
     * @param _strand
     * @param TX_start
     * @param TX_end
     * @param CDS_start
     * @param CDS_end
     * @param exon_starts
     * @param exon_ends
     */
    public TX_structure(String _name, String _gene_name, String _chrom, String _strand, String TX_start, String TX_end, String CDS_start, String CDS_end, String exon_starts, String exon_ends) {
        name = _name;
        gene_name = _gene_name;
        chrom = _chrom;
        strand = _strand;
        // transcription region
        TX = new locus_range(Integer.parseInt(TX_start)+1, Integer.parseInt(TX_end));
        // CDS region
        CDS = new locus_range(Integer.parseInt(CDS_start)+1, Integer.parseInt(CDS_end));
        // exon regions
        String [] starts = exon_starts.split(",");
        String [] ends = exon_ends.split(",");
        exons = new ArrayList<locus_range>();
        // Starts and ends are paired by index, so ends needs at least as many entries as starts.
        // split drops a trailing comma, and an empty list makes parseInt throw.
        for(int i=0;i<starts.length;i++)
            exons.add(new locus_range(Integer.parseInt(starts[i])+1, Integer.parseInt(ends[i])));
    }
    /**
     * @return length of all exons
     */
    public int exon_length(){
        int result = 0;
        for(locus_range lr:exons)
            result += lr.get_x2() - lr.get_x1() + 1;
        return result;
    }
    /**
     * to string
     * @return string of exon start/end positions and the number of reads
     */
    @Override
    public String toString(){
        return exons.toString()+":"+numReads;
    }
    /**
     * get the number of reads mapping to this TX
     * @return numReads
     */
    public int get_numReads(){
        return numReads;
    }        
    /**
     * get the reads mapping to this TX
     * @return string of reads
     */
    public String get_reads(){
        return reads.toString();
    }        
    /**
     * get the exon regions of the TX
     * @return string of exons
     */
    public String get_exons(){
        String result = "";
        for(locus_range lr : exons)
            result += lr.toString()+",";
        // Every exon is followed by a comma, including the last one.
        return result;
    }
    /**
     * get the coding region
     * @return  string of CDS
     */
    public String get_CDS(){
        return CDS.toString();
    }
    public String getTXname(){
        return name;
    }
    public String getGeneName(){
        return gene_name;
    }
    public String getChr(){
        return chrom;
    }
    public String getStrand(){
        return strand;
    }
    public String get_TX(){
        return TX.toString();
    }
}
