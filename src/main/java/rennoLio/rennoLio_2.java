package rennoLio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import loci.locus_range;

import net.sf.samtools.Cigar;
import net.sf.samtools.CigarElement;
import net.sf.samtools.CigarOperator;
import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.SAMRecordIterator;

public class rennoLio_2 {
    
    String samfilename;
    String libraryType = "fr-unstranded";
    String TX_filename;
    TreeMap<String, Integer> numReads = new TreeMap<String, Integer>();
    
    public TreeMap<String, Integer> get_counts(){
        return numReads;
    }
    /**
     * constructor
     * @param _samfilename
     * @param _TX_filename
     * @param _libraryType
     */
    public rennoLio_2(String _samfilename, String _TX_filename, String _libraryType){
        libraryType = _libraryType;
        // Any other value ends the whole process with exit code -1.
        if(!libraryType.equals("fr-unstranded") && !libraryType.equals("fr-firststrand") && !libraryType.equals("fr-secondstrand")){
            System.err.println("library type is not correct(\"fr-unstranded\", \"fr-firststrand\", \"fr-secondstrand\"):"+libraryType);
            System.exit(-1);
        }
        samfilename = _samfilename;
        TX_filename = _TX_filename;
    }    
    /**
     * constructor with the default library type
     * @param _samfilename
     * @param _TX_filename 
     */
    public rennoLio_2(String _samfilename, String _TX_filename){
        samfilename = _samfilename;
        TX_filename = _TX_filename;
    }
    /**
     * counting the numbers of reads for each TX in TX_filename
     * @return true/false
     */
    public boolean quick_counting(){
        File samfile = new File(samfilename);
        SAMFileReader BAMreader = new SAMFileReader(samfile);
        String s;
        try(BAMreader; BufferedReader br = new BufferedReader(new FileReader(TX_filename))){
            s = br.readLine();  // skip first line
            while((s=br.readLine())!=null){
                // Columns are whitespace-separated. Index 1 and 12 build the ID, 2 is chrom, 3
                // strand, 4 and 5 start and end, 8 exon count, and 9 and 10 the comma lists.
                // numExons must not exceed the list length.
                String [] strarray = s.split("\\s+");
                String chr = strarray[2];
                String strand = strarray[3];
                int start = Integer.parseInt(strarray[4]);
                int end = Integer.parseInt(strarray[5]);
                int numExons = Integer.parseInt(strarray[8]);
                String exonStarts = strarray[9];
                String exonEnds = strarray[10];
                int len_exon = 0;
                for(int i=0;i<numExons;i++){
                    String [] ss = exonStarts.split(",");
                    String [] ee = exonEnds.split(",");
                    // Starts "100,300," and ends "200,400," give len_exon 200.
                    len_exon += Integer.parseInt(ee[i])-Integer.parseInt(ss[i]);
                }
                // The key embeds a tab and the exon length, so each output row fills the ID,
                // len_exon and counts columns. Rows sharing both ID parts share one counter.
                String name = strarray[1]+"."+strarray[12]+"\t"+len_exon;
                // With contained set to true, only alignments lying wholly within start..end are
                // returned.
                SAMRecordIterator BAM_itr = BAMreader.query(chr, start, end, true);
                while(BAM_itr.hasNext()){
                    SAMRecord re = BAM_itr.next();
                    // count the read if its strand fits the TX and all aligned blocks lie in exons
                    if((libraryType.equals("fr-unstranded") || getStrand(re).equals(strand)) && readLocatedInTX(re, numExons, exonStarts, exonEnds)){
                        // Transcripts with no counted read never get a key, so they are absent
                        // from the output. TreeMap writes keys in sorted order.
                        if(numReads.get(name) == null)
                            numReads.put(name, 1);
                        else
                            numReads.put(name, numReads.get(name)+1);
                    }
                }
                BAM_itr.close();
            }        
            return true;
        } catch (IOException | NumberFormatException ex) {
            // A bad line stops reading the rest of the file; counts gathered so far are kept, but false is returned.
            Logger.getLogger(rennoLio_2.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    /**
     * output the result
     * @param filename
     * @return true/false
     */
    public boolean output(String filename){
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename + ".counting.result"))) {
            writer.write("ID\tlen_exon\tcounts\n");
            for(String key:numReads.keySet()){
                writer.write(key+"\t"+numReads.get(key)+"\n");
            }
            return true;
        } catch (IOException ex) {
            Logger.getLogger(rennoLio_2.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    /**
     * get the string of strandness
     * @param re
     * @return + or -
     */
    private String getStrand(SAMRecord re){
        // the strandness of TX
        String strand;
        // original strandness
        if(re.getFirstOfPairFlag()){
            if(re.getReadNegativeStrandFlag()) // first read of pair is on reverse strand
                strand = "+";
            else
                strand = "-";
        }else{
            if(re.getReadNegativeStrandFlag())  // other read is on reverse strand
                strand = "-";
            else
                strand = "+";
        }
        // get the correct strandness by taking account of library type
        if(libraryType.equals("fr-unstranded"))
            strand = "+";
        else if(libraryType.equals("fr-secondstrand"))
            strand = strand.equals("+")?"-":"+";
        return strand;
    }
    /**
     * Every M block must fall inside a single exon. N and D advance the reference position, while
     * other operators leave it unchanged.
     */
    private boolean readLocatedInTX(SAMRecord re, int numExons, String exonStarts, String exonEnds){
        Cigar cg = re.getCigar();
        int start = re.getAlignmentStart();
        for(int i=0;i<cg.numCigarElements();i++){
            CigarElement ce = cg.getCigarElement(i);
            if(ce.getOperator() == CigarOperator.M){
                // The block is inclusive, so start 101 with 50M covers 101..150.
                locus_range lr = new locus_range(start, start + ce.getLength()-1);
                if(!inLocated(lr, numExons, exonStarts, exonEnds))
                    return false;
                else
                    start += ce.getLength();
            }
            else if(ce.getOperator() == CigarOperator.N)
                start += ce.getLength();
            else if(ce.getOperator() == CigarOperator.D)
                start += ce.getLength();
        }
        return true;
    }
    private boolean inLocated(locus_range lr, int numExons, String exonStarts, String exonEnds) {
        String [] ss = exonStarts.split(",");
        String [] ee = exonEnds.split(",");
        for(int i=0;i<numExons;i++){
            // Exon starts are 0-based, so the +1 used in TX_structure makes them 1-based. A block
            // spanning two exons matches neither.
            if(lr.get_x1() >= Integer.parseInt(ss[i])+1 && lr.get_x2() <= Integer.parseInt(ee[i]))
                return true;
        }
        return false;
    }
    /**
     * count the reads of a BAM for each TX and write them to BAM.counting.result
     * @param args BAM, transcript table and optional library type
     */
    public static void main(String[] args){
        if(args.length < 2){
            System.err.println("usage: java -jar rennoLio.jar <BAM> <transcript table> [fr-unstranded|fr-firststrand|fr-secondstrand]");
            System.exit(-1);
        }
        rennoLio_2 counter = args.length > 2 ? new rennoLio_2(args[0], args[1], args[2]) : new rennoLio_2(args[0], args[1]);
        if(!counter.quick_counting() || !counter.output(args[0]))
            System.exit(-1);
    }

}
