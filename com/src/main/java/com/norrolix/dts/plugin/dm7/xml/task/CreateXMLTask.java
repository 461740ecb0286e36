/*
 * Opens the XML output file and writes its header: the Database root element with an encrypted
 * flag, and, when a password is set, its digest and salt. The root also gets the source host,
 * port, user and a timestamp. The writer is stored on the TransformFile, which is how later tasks
 * and SaveXMLTask reach the same stream. The Database element is left open here so the item tasks
 * can write their elements inside it, and SaveXMLTask ends the document.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.util.Base64;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.XMLTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 创建xml任务
 * 
 * @category com.norrolix.dts.plugin.dm7.xml.task
 */
public class CreateXMLTask extends BaseTransformTask
{

    public CreateXMLTask(ITransformer transformer)
    {
        super(transformer);
        this.setTaskName(Messages.getMessage("task.xml.create"));
    }

    @Override
    public int getTaskType()
    {
        return -1;
    }

    @Override
    protected void doRun() throws Throwable
    {
        TransformFile transformFile = ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
        String fileName = transformFile.getFileName();
        String encoding = transformFile.getEncoding();
        String password = transformFile.getPassword();
        // The writer is created from the file name and encoding chosen for the transform file.
        XMLStreamWriter xmlSaver = XMLHandlerFactory.getXMLStreamWriter(fileName, encoding);
        // Storing the writer on the transform file is what lets SaveXMLTask and
        // Transformer.destroy find it later.
        transformFile.setDocument(xmlSaver);
        xmlSaver.writeStartDocument(transformFile.getEncoding(), "1.0");
        xmlSaver.writeComment("Created by DM DTS");
        xmlSaver.writeStartElement("Database");
        // With an empty password, encrypted is written as "false" and no cipher is created or set.
        boolean userEncrypt = StringUtil.isNotEmpty(password);
        xmlSaver.writeAttribute("encrypted", String.valueOf(userEncrypt));
        if (userEncrypt)
        {
            try
            {
                Cipher cipher = this.createCipher(password);
                // The salt is read back from the initialized cipher's parameters. It is the same 8
                // bytes chosen in createCipher, Base64-encoded into the salt attribute so the key
                // can be derived again from the password.
                AlgorithmParameters parameters = cipher.getParameters();
                PBEParameterSpec parameterSpec = parameters.getParameterSpec(PBEParameterSpec.class);
                byte[] salt = parameterSpec.getSalt();
                // Only the MD5 digest of the password is written, never the password itself.
                xmlSaver.writeAttribute("password", StringUtil.md5(password));
                xmlSaver.writeAttribute("salt", Base64.newInstance().encode(salt));
                xmlSaver.setCipher(cipher);
            }
            catch (Exception e)
            {
                // Any failure while creating the cipher or writing these attributes is wrapped in
                // a ServiceException, which ends the task.
                throw new ServiceException(e);
            }
        }
        xmlSaver.writeAttribute("host", transformer.getMetaData().getSourceSession().getHost());
        xmlSaver.writeAttribute("port", transformer.getMetaData().getSourceSession().getPort());
        xmlSaver.writeStartElement("User");
        xmlSaver.writeCharacters(transformer.getMetaData().getSourceSession().getUserName());
        xmlSaver.writeEndElement();
        xmlSaver.writeStartElement("Time");
        xmlSaver.writeCharacters(DateUtil.getDateTime());
        // The Database element is deliberately left open at this point.
        xmlSaver.writeEndElement();
    }

    /**
     * 根据密码创建加密用的Cipher
     * 
     * @param password 密码
     * @return 已初始化为加密模式的Cipher
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     */
    private Cipher createCipher(String password) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException
    {
        // Builds a password-based encryption cipher. The salt is 8 bytes drawn from a SHA1PRNG
        // generator that is first seeded with 32 bytes of its own generated seed. Both the salt
        // and the finished cipher are also saved on the transform file. That file is cast to
        // XMLTransformFile, so any other TransformFile type fails here with a ClassCastException.
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        byte[] seed = random.generateSeed(32);
        random.setSeed(seed);
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        XMLTransformFile transformFile = (XMLTransformFile) ((TransformerMetaData) transformer
                .getMetaData()).getTransformFile();
        transformFile.setSalt(salt);

        // 1000 is the iteration count; decrypting needs this same count together with the stored
        // salt.
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 1000);
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        // The cipher is initialized in encrypt mode with this parameter spec, which is why doRun
        // can read the salt back from getParameters.
        pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
        transformFile.setCipher(pbeCipher);
        return pbeCipher;
    }
}
