package rennoLio;

import java.util.Comparator;

/**
 * comparison based on chromosome, strand and the end position of TX
 */
public class cmp_end_TX_structure implements Comparator{

    /**
     * This is a raw Comparator, so passing anything other than TX_structure throws
     * ClassCastException.
     */
    @Override
    // interface to compare two TX_structure objects
    public int compare(Object o1, Object o2) {
        TX_structure tx1 = (TX_structure)o1;
        TX_structure tx2 = (TX_structure)o2;
        int ret = tx1.chrom.compareTo(tx2.chrom);
        if(ret == 0){
            ret = tx1.strand.compareTo(tx2.strand);
            if(ret == 0){
                // Ties on chrom and strand are ordered by TX end position, ascending.
                return tx1.TX.get_x2()-tx2.TX.get_x2();
            }
        }
        return ret;
    }
    
}
