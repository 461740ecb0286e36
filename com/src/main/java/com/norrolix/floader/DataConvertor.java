/*
 * Collects column bindings for one batch of rows, hands them to the native loader through an
 * Instance, and then asks it to send the rows. Callers first use the set methods, each of which
 * checks the column number and appends a BindItem to the shared bindings list. They then call
 * sendRows, which binds every item in order under this object's thread number and then sends. The
 * list is emptied after every sendRows, whether or not it succeeded, so each batch must be bound
 * again; clearBindings discards a batch without sending it.
 */
package com.norrolix.floader;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DataConvertor {

    /**
     * Every set method appends to this list and sendRows drains it; because it is public, it can
     * also be changed directly, which bypasses the column checks.
     */
    public ArrayList<BindItem> bindings = new ArrayList<>();
    private Instance instance;
    /**
     * Passed unchanged to every native bind and send call made by this object.
     */
    private int threadNum;

    public DataConvertor(Instance instance,int thread_num){
        this.instance = instance;
        this.threadNum = thread_num;
    }
    /**
     * Returns true only when every binding and the send succeed; num is the row count and seqNo is
     * passed through. With no bindings the loop never runs, so ret stays false, nothing is sent
     * and false is returned.
     */
    public boolean sendRows(long num, int seqNo){
        boolean ret = false;
        int i, cols = bindings.size();

        // bindings are passed on in order; the first failed bind stops the loop and nothing is sent
        for(i = 0; i < cols; i++){
            BindItem bd = bindings.get(i);
            if(bd.isDirect())
                ret = instance.fldr_Bind_Columns_Direct_ex(bd.getColpos(), bd.getType(), bd.getDatefmt(), bd.getData(), bd.getMaxlen(), bd.getInd_len(), threadNum);
            else
                ret = instance.fldr_Bind_Columns_ex(bd.getColpos(), bd.getType(), bd.getDatefmt(), bd.getData(), bd.getMaxlen(), bd.getInd_len(), threadNum);
            if(!ret)
                break;
        }

        // The send is skipped if any bind failed, but the list is still cleared below, so a failed
        // batch cannot be retried without binding it again.
        if(ret)
            ret = instance.fldr_Send_Rows_ex(num, threadNum, seqNo);
        bindings.clear();
        return ret;
    }

    public void clearBindings(){
        bindings.clear();
    }
    public boolean    setString(int colNumber, String dataFrm, String val, int maxColLen){
        // Column numbers 0 to 2048 inclusive are accepted; any other value returns false and adds
        // nothing. Every set method uses the same bounds.
        if(colNumber<0 || colNumber > 2048)
            return false;

        // The single value is wrapped in a one-element array, the same array shape that
        // setStringArray and the other array methods bind.
        String ele[] ={val};
        int nele[] = new int[1];
        // The byte length uses the platform default charset, so "é" counts 2 under UTF-8 and 1
        // under ISO-8859-1; a null value is marked by -1 instead of a length.
        int vallen = (val == null)?-1:val.getBytes().length;
        nele[0] = vallen;
        bindings.add(new BindItem(colNumber, DataTypes.FLDR_C_CHAR, (Object)ele, dataFrm, maxColLen, nele));

        return true;
    }

    /**
     * Unlike setString, the caller supplies the length array nele, and val is wrapped as a
     * one-element byte[][].
     */
    public boolean    setBytes(int colNumber, byte[] val, int maxColLen, int[] nele){
        if(colNumber<0 || colNumber > 2048)
            return false;

        byte[]ele[]={val};
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_BINARY,(Object)ele,null,maxColLen,nele));

        return true;
    }

    public boolean    setTinyInt(int colNumber, byte val, int[] nele){
        if(colNumber<0 || colNumber > 2048)
            return false;

        byte[]ele= new byte[1];
        ele[0] = val;
        // For the scalar setters, maxlen is the element size in bytes: 1 for tinyint, 2 for short,
        // 4 for int and float, and 8 for bigint and double.
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_TINYINT,(Object)ele,null,1,nele));
        return true;
    }


    public boolean    setShort(int colNumber, short val, int[] nele){
        if(colNumber<0 || colNumber > 2048)
            return false;
        short []  ele = new short[1];
        ele[0] = val;
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_SHORT,(Object)ele,null,2,nele));
        return true;
    }


    public boolean    setInt(int colNumber, int val, int[] nele){
        if(colNumber<0 || colNumber > 2048)
            return false;

        int []  ele = new int[1];
        ele[0] = val;
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_INT,(Object)ele,null,4,nele));
        return true;
    }


    public boolean    setLong(int colNumber, long val, int[] nele){
        if(colNumber<0 || colNumber > 2048)
            return false;
        long[]ele = new long[1];
        ele[0] = val;
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_BIGINT,(Object)ele,null,8,nele));
        return true;
    }


    public boolean    setFloat(int colNumber, float val, int[] nele){
        if(colNumber<0 || colNumber > 2048)
            return false;

        float[] ele = new float[1];
        ele[0] = val;
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_FLOAT,(Object)ele,null,4,nele));

        return true;
    }


    public boolean    setDouble(int colNumber, double val, int[] nele){
        if(colNumber<0 || colNumber > 2048)
            return false;

        double[] ele = new double[1];
        ele[0] = val;
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_DOUBLE,(Object)ele,null,8,nele));

        return true;
    }


    public boolean    setStringArray(int colNumber,String dataFrm,byte[][]StrArray,int maxColLen,int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        // A null array returns true without adding a binding, so that column is left out of the
        // batch instead of being reported as an error.
        if(StrArray == null)
            return true;

        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_CHAR,(Object)StrArray,dataFrm,maxColLen,eleArray));
        return true;
    }

    /**
     * Works like setStringArray, but the data is a ByteBuffer and the item is flagged direct, so
     * sendRows routes it to the direct bind call.
     */
    public boolean setStringArray_direct(int colNumber, String dataFrm, ByteBuffer StrArray, int maxColLen, int[] eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(StrArray == null)
            return true;

        bindings.add(new BindItem(colNumber, DataTypes.FLDR_C_CHAR, (Object)StrArray, dataFrm, maxColLen, eleArray, true));
        return true;
    }

    public boolean    setBytesArray(int colNumber,byte[][]bin,int maxColLen, int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(bin == null)
            return true;

        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_BINARY,(Object)bin,null,maxColLen,eleArray));
        return true;
    }


    public boolean setTinyIntArray(int colNumber,byte[]tinyInt,int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(tinyInt == null)
            return true;

        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_TINYINT,(Object)tinyInt,null,1,eleArray));
        return true;
    }
    public boolean    setShortArray(int colNumber,short[] shortArray,int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(shortArray == null)
            return true;
        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_SHORT,(Object)shortArray,null,2,eleArray));

        return true;
    }

    public boolean setIntArray(int colNumber,int[] intArray,int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(intArray == null)
            return true;

        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_INT,(Object)intArray,null,4,eleArray));
        return true;
    }
    public boolean setLongArray(int colNumber,long[]lon,int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(lon == null)
            return true;

        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_BIGINT,(Object)lon,null,8,eleArray));
        return true;
    }
    public boolean setFloatArray(int colNumber,float[]fl,int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(fl == null)
            return true;

        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_FLOAT,(Object)fl,null,4,eleArray));
        return true;
    }


    public boolean setDoubleArray(int colNumber,double[]dbl,int[]eleArray){
        if(colNumber<0 || colNumber > 2048)
            return false;
        if(dbl == null)
            return true;

        bindings.add(new BindItem(colNumber,DataTypes.FLDR_C_DOUBLE,(Object)dbl,null,8,eleArray));
        return true;
    }
}
