package loci;

/**
 * a closed range of positions x1..x2
 */
public class locus_range {
    int x1;
    int x2;
    /**
     * constructor
     * @param _x1 first position
     * @param _x2 last position
     */
    public locus_range(int _x1, int _x2){
        x1 = _x1;
        x2 = _x2;
    }
    public int get_x1(){
        return x1;
    }
    public int get_x2(){
        return x2;
    }
    /**
     * to string
     * @return x1-x2
     */
    @Override
    public String toString(){
        return x1+"-"+x2;
    }
}
