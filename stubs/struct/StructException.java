// Stand-in for the struct-packing library (package struct): a class that cannot be packed.
package struct;

public class StructException extends Exception {
    public StructException(String message) {
        super(message);
    }
}
