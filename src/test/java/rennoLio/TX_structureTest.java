/*
 * Checks that TX_structure turns a gene-table row into closed 1-based ranges and that
 * cmp_end_TX_structure orders transcripts by chromosome, strand and end.
 */
package rennoLio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TX_structureTest {

    @Test
    public void builds_gene_model_from_table_row(){
        TX_structure tx = new TX_structure("NM_1", "G", "chr1", "+", "100", "1000", "150", "900", "100,500,", "300,1000,");
        // Exon starts 100 and 500 become 101 and 501 while the ends stay, so 0-based half-open
        // starts map to closed ranges; the exon length 700 is 200 plus 500.
        assertEquals("101-300,501-1000,", tx.get_exons());
        assertEquals("151-900", tx.get_CDS());
        assertEquals("101-1000", tx.get_TX());
        assertEquals(700, tx.exon_length());
        assertEquals("[101-300, 501-1000]:0", tx.toString());
    }

    @Test
    public void sorts_by_chromosome_strand_and_end(){
        ArrayList<TX_structure> txs = new ArrayList<TX_structure>(Arrays.asList(new TX_structure("chr2", "+", 10),
                new TX_structure("chr1", "-", 5), new TX_structure("chr1", "+", 30), new TX_structure("chr1", "+", 20)));
        Collections.sort(txs, new cmp_end_TX_structure());
        String result = "";
        for(TX_structure tx : txs)
            result += tx.getChr()+tx.getStrand()+tx.get_TX()+" ";
        // On chr1 the expected order puts + before -, and equal strands sort by end, 20 before 30.
        assertEquals("chr1+0-20 chr1+0-30 chr1-0-5 chr2+0-10 ", result);
    }
}
