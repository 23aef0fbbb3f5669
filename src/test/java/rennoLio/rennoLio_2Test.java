/*
 * Runs rennoLio_2.main end to end on a small BAM and gene table in a temporary folder and checks
 * the per-transcript counts it writes. Each test builds rows with row and passes them with read
 * specs to count. count writes the indexed BAM and the table under a header line, calls main with
 * both paths plus any options, and reads the result file beside the BAM.
 */
package rennoLio;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import net.sf.samtools.SAMFileHeader;
import net.sf.samtools.SAMFileWriter;
import net.sf.samtools.SAMFileWriterFactory;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.SAMSequenceRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class rennoLio_2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** a table row: exons 100-300 and 500-1000 of chr1 */
    static String row(String _name, String _strand, String _start){
        // Only name, strand and txStart vary, so every row has the same exons and CDS.
        return "0\t"+_name+"\tchr1\t"+_strand+"\t"+_start+"\t1000\t150\t900\t2\t100,500,\t300,1000,\t0\tG\n";
    }

    /**
     * write an indexed BAM of chr1 reads and a table, then run main
     * @param _reads "start cigar flags" of each read
     * @return the counting result
     */
    String count(String _table, String[] _args, String... _reads) throws Exception {
        SAMFileHeader header = new SAMFileHeader();
        header.addSequence(new SAMSequenceRecord("chr1", 10000));
        // The writer only builds the index for coordinate-sorted output; presorted false lets the
        // writer sort the records itself.
        header.setSortOrder(SAMFileHeader.SortOrder.coordinate);
        File bam = new File(tmp.getRoot(), "s.bam");
        SAMFileWriter writer = new SAMFileWriterFactory().setCreateIndex(true).makeBAMWriter(header, false, bam);
        for(int i=0;i<_reads.length;i++){
            String [] f = _reads[i].split(" ");
            SAMRecord re = new SAMRecord(header);
            re.setReadName("r"+i);
            re.setReferenceName("chr1");
            re.setAlignmentStart(Integer.parseInt(f[0]));
            re.setCigarString(f[1]);
            re.setFlags(Integer.parseInt(f[2]));
            if(re.getReadPairedFlag()){
                re.setMateReferenceName("chr1");
                re.setMateAlignmentStart(re.getAlignmentStart());
            }
            // N consumes no read bases, so 50M250N50M needs 100 bases and qualities.
            int length = re.getCigar().getReadLength();
            re.setReadString("A".repeat(length));
            re.setBaseQualityString("I".repeat(length));
            writer.addAlignment(re);
        }
        writer.close();
        File table = new File(tmp.getRoot(), "refGene.txt");
        Files.writeString(table.toPath(), "bin\tname\tchrom\tstrand\ttxStart\ttxEnd\tcdsStart\tcdsEnd\texonCount\texonStarts\texonEnds\tscore\tname2\n"+_table);
        String [] args = new String[_args.length+2];
        args[0] = bam.getPath();
        args[1] = table.getPath();
        System.arraycopy(_args, 0, args, 2, _args.length);
        rennoLio_2.main(args);
        return Files.readString(new File(bam.getPath()+".counting.result").toPath());
    }

    @Test
    public void counts_reads_whose_blocks_lie_in_exons() throws Exception {
        String table = row("NM_1", "+", "100")+row("NM_2", "+", "5000");
        // spliced read in both exons, read into the intron, read in the second exon
        String result = count(table, new String[0], "201 50M250N50M 0", "281 40M 0", "601 50M 16");
        assertEquals("ID\tlen_exon\tcounts\nNM_1.G\t700\t2\n", result);
    }

    @Test
    public void stranded_types_count_reads_of_the_transcript_strand() throws Exception {
        String table = row("NM_P", "+", "100")+row("NM_M", "-", "100");
        // a pair of read1 forward and read2 reverse, and a reverse read1
        String [] reads = {"201 50M 65", "601 50M 147", "221 50M 81"};
        assertEquals("ID\tlen_exon\tcounts\nNM_M.G\t700\t2\nNM_P.G\t700\t1\n", count(table, new String[]{"fr-firststrand"}, reads));
        assertEquals("ID\tlen_exon\tcounts\nNM_M.G\t700\t1\nNM_P.G\t700\t2\n", count(table, new String[]{"fr-secondstrand"}, reads));
    }
}
