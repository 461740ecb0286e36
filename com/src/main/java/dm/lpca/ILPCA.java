/*
 * Defines single-byte mode codes, each the character value of one letter.
 */
package dm.lpca;

public interface ILPCA {
     byte NPAR_MODE_PL = 'P';
     byte NPAR_MODE_SQL = 'S';
     byte NPAR_MODE_C = 'C';
     byte NPAR_MODE_ALL = 'A';
}
