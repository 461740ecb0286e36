/*
 * Builds an in-memory schema model from an XML transform file in one streaming pass, turning
 * elements into tables, views, procedures, functions, sequences, synonyms, packages, classes and
 * types that are handed to the XMLTransformFile. processFile opens a reader from the transformer's
 * metadata, attaches it to the file object, and passes the current event to processEvent before
 * each advance; when an advance lands on a Rows element it also records that element's schema,
 * table, data-file and LOB settings on the file. processEvent works as a state machine over
 * instance fields: an opening object element creates the current object, nested elements fill it
 * or append keys, indexes, triggers, comments, privileges and parameters to lists, and closing
 * elements copy those lists into arrays on their owner and clear them. Because each list is
 * non-empty only while its container element is open, a closing column list can be routed to
 * whichever key, index or trigger is still pending.
 */
package com.norrolix.dts.plugin.xml.dm7.transformer;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamReader;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.XMLTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parse state lives in fields, not a stack: each current* field holds the one object being built,
 * and a second object of the same kind opened before the first closes replaces it. The fields are
 * not reset when processFile starts, so whatever a previous run left in them is still there. One
 * instance serves one transformer.
 */
public class TransformFileProcessor {
    /**
     * Text of the most recent definition element, copied when a View, Procedure, Function or
     * Trigger closes. It is set to null only when a Trigger opens.
     */
    private String definition;
    /**
     * The table or view being built between its opening and closing element, null otherwise. Keys,
     * indexes, comments and triggers copy its schema and name, and column lists resolve their
     * positions against its columns array.
     */
    private Table currentTable;
    /**
     * Shared by Procedure elements (type 5) and Function elements (type 6). At Parameters close
     * the type decides whether the parameter list is committed there or kept until Return closes.
     */
    private Procedure currentProcedure;
    /**
     * Set while a Sequence element is open. Privilege elements use it when no table is open.
     */
    private Sequence currentSequence;
    /**
     * Holds a synonym's name, schema and target object from attributes until the Synonym element
     * closes.
     */
    private Synonym currentSynonym;
    /**
     * Filled from attributes and from the text of its packageDefinition and packageBodyDefinition
     * children. It is handed to the file object at close.
     */
    private DMPackage currentPackage;
    /**
     * Same pattern as the package field, with ClassDefinition and ClassBodyDefinition children
     * supplying the text.
     */
    private DMClass currentClass;
    /**
     * Same pattern again, with TypeDefinition and TypeBodyDefinition children supplying the text.
     */
    private DMType currentType;
    /**
     * Non-null only between PrimaryKey open and close. While set, a closing column list that no
     * other pending collection claims is stored on it.
     */
    private PrimaryKey primaryKey;
    /**
     * Created the first time UniqueKeys opens and emptied, not nulled, when it closes, so a
     * non-empty list means a UniqueKeys block is open. Its last entry is the key whose column list
     * is being read.
     */
    private List<UniqueKey> uniqueKeys;
    /**
     * Same life cycle as uniqueKeys. It is tested first when a column list closes, so foreign key
     * columns take precedence over every other pending collection.
     */
    private List<ForeignKey> foreignKeys;
    /**
     * Collects CheckConstraint elements until CheckConstraints closes. Each entry carries its
     * valid flag and its element text.
     */
    private List<CheckConstraint> checkConstraints;
    /**
     * Its last entry is the trigger in progress: it receives the definition text when a Trigger
     * closes and any column list read inside that trigger.
     */
    private List<Trigger> triggers;
    /**
     * Holds Index elements until Indexes closes, when they are split into unique and non-unique
     * arrays on the table.
     */
    private List<Index> indexes;
    /**
     * Holds Comment elements for the open table until Comments closes.
     */
    private List<Comment> comments;
    /**
     * Column elements of the column list currently open, whatever element owns it. It is created
     * when the first column list opens and cleared after every column-list close.
     */
    private List<Column> columns;
    /**
     * Collected for whichever of table, sequence or procedure is open. When a table's Privileges
     * element closes, entries with a column index are separated out as column privileges.
     */
    private List<Privilege> privileges;
    /**
     * Gathers both Parameter and Return elements of the routine being read.
     */
    private List<Parameter> parameters;
    /**
     * Supplies the transform file through its metadata. For columns without a typeCode attribute
     * it also supplies the destination dialect that maps type names to codes.
     */
    private ITransformer transformer;

    /**
     * Only stores the transformer. The transform file is looked up in processFile, so the
     * transformer's metadata must carry it by the time that method runs.
     */
    public TransformFileProcessor(ITransformer transformer) {
        this.transformer = transformer;
    }

    /**
     * Numeric attributes are parsed with Integer.parseInt or Long.parseLong without a catch, so a
     * non-numeric value ends the whole parse with NumberFormatException.
     */
    public void processFile() {
        // Both casts require the metadata to be a TransformerMetaData whose transform file is an
        // XMLTransformFile; anything else fails with ClassCastException.
        XMLTransformFile xmlFile = (XMLTransformFile) ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
        // Called before the reader is created and before any object is added in this pass.
        xmlFile.reset();
        String fileName = xmlFile.getFileName();
        // The reader is built from the file's name and the encoding already stored on it, and it
        // gets the file's cipher before any event is read.
        XMLStreamReader xmlHandler = XMLHandlerFactory.getXMLStreamReader(fileName, xmlFile.getEncoding());
        xmlHandler.setCipher(xmlFile.getCipher());
        // The file object keeps a reference to the same reader that this loop advances.
        xmlFile.setDocument(xmlHandler);
        // Each pass handles the current event first and only then advances. The event reached by
        // next() is therefore processed on the following pass, while the Rows check below looks at
        // that newly reached event straight away.
        while (xmlHandler.hasNext()) {
            processEvent(xmlHandler, xmlFile);
            // A return value of 1 is the same event type that processEvent handles under case 1,
            // where element names and attributes are read.
            if (xmlHandler.next() == 1) {
                String elementName = xmlHandler.getLocalName();
                // Only Rows gets this extra handling. processEvent matches none of its branches
                // for a Rows element, so its attributes are read here alone.
                if ("Rows".equalsIgnoreCase(elementName)) {
                    // Cleared first so that a Rows element without a dataFile attribute does not
                    // keep the data file of the previous block.
                    xmlFile.setDataFile(null);
                    // Attributes are matched by local name in any order and any case; unrecognised
                    // names are skipped.
                    for (int i = 0; i < xmlHandler.getAttributeCount(); i++) {
                        String attributeName = xmlHandler.getAttributeLocalName(i);
                        if ("Schema".equalsIgnoreCase(attributeName)) {
                            xmlFile.setNextSchema(xmlHandler.getAttributeValue(i));
                        } else if ("Table".equalsIgnoreCase(attributeName)) {
                            xmlFile.setNextTable(xmlHandler.getAttributeValue(i));
                        } else if ("dataFile".equalsIgnoreCase(attributeName)) {
                            xmlFile.setDataFile(xmlHandler.getAttributeValue(i));
                        } else if ("saveLobInSeperateFile".equalsIgnoreCase(attributeName)) {
                            // Boolean.parseBoolean returns true only for "true" in any case, so
                            // any other text stores false.
                            xmlFile.setSaveLobInSeperateFile(Boolean.parseBoolean(xmlHandler.getAttributeValue(i)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the reader's current event type. Case 1 creates or fills model objects from an
     * element's name and attributes, case 2 finishes them and attaches the collected lists, and
     * case 7 copies the document encoding. Names are compared case-insensitively, and an unknown
     * element name falls through every branch without effect.
     */
    private void processEvent(XMLStreamReader xmlStreamReader, XMLTransformFile xmlFile) {
        switch (xmlStreamReader.getEventType()) {
            case 1:
                // len is declared once and reused by every attribute loop in this case.
                String elementName = xmlStreamReader.getLocalName();
                int len;
                // A Database element carries nothing that is read here, so all of the branches
                // below are skipped for it.
                if (!"Database".equalsIgnoreCase(elementName)) {
                    if ("Schema".equalsIgnoreCase(elementName)) {
                        // Only the name attribute is read, and the schema is added immediately;
                        // nothing is done when Schema closes.
                        String currentSchema = xmlStreamReader.getAttributeValue(null, "name");
                        xmlFile.addSchema(currentSchema);
                    } else if ("Directory".equalsIgnoreCase(elementName)) {
                        // Directory and Context objects are complete once their attributes are
                        // read, so they are added on open. Tables and routines instead wait for
                        // their closing element.
                        Directory directory = new Directory();
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                directory.setName(attributeValue);
                            } else if ("path".equalsIgnoreCase(attributeName)) {
                                directory.setPath(attributeValue);
                            }
                        }
                        xmlFile.addDirectory(directory);
                    } else if ("Context".equalsIgnoreCase(elementName)) {
                        // A context records its own name plus the schema and name of an object,
                        // all taken from attributes.
                        Context context = new Context();
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                context.setName(attributeValue);
                            } else if ("objSchemaName".equalsIgnoreCase(attributeName)) {
                                context.setObjSchemaName(attributeValue);
                            } else if ("objName".equalsIgnoreCase(attributeName)) {
                                context.setObjName(attributeValue);
                            }
                        }
                        xmlFile.addContext(context);
                    } else if ("Table".equalsIgnoreCase(elementName)) {
                        // A new Table replaces anything still held in currentTable. Table elements
                        // get type 1 and View elements type 2, and both are finished in case 2.
                        currentTable = new Table();
                        currentTable.setType(1);
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentTable.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentTable.setSchemaName(attributeValue);
                            } else if ("tempType".equalsIgnoreCase(attributeName)) {
                                // tempType and dbType must be integer text; anything else throws
                                // NumberFormatException.
                                currentTable.setTempType(Integer.parseInt(attributeValue));
                            } else if ("dbType".equalsIgnoreCase(attributeName)) {
                                currentTable.setTableDbType(Integer.parseInt(attributeValue));
                            }
                        }
                    } else if ("View".equalsIgnoreCase(elementName)) {
                        // A view reuses currentTable, so its children (columns, privileges,
                        // definition) go through the same branches as a table's. Its SQL text is
                        // attached only when it closes.
                        currentTable = new Table();
                        currentTable.setType(2);
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentTable.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentTable.setSchemaName(attributeValue);
                            }
                        }
                    } else if ("Procedure".equalsIgnoreCase(elementName)) {
                        // Procedure and Function differ only in the type code, 5 or 6, and in
                        // which add method receives them at close.
                        currentProcedure = new Procedure();
                        currentProcedure.setType(5);
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentProcedure.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentProcedure.setSchemaName(attributeValue);
                            } else if ("isExternal".equalsIgnoreCase(attributeName)) {
                                // The flag is read again from the reader by name rather than from
                                // attributeValue; both refer to the same isExternal attribute.
                                currentProcedure.setExternal(Boolean.parseBoolean(xmlStreamReader.getAttributeValue(null, "isExternal")));
                            }
                        }
                    } else if ("Function".equalsIgnoreCase(elementName)) {
                        // Type 6 makes the Parameters close skip committing the list, so the
                        // function's Return can be appended first.
                        currentProcedure = new Procedure();
                        currentProcedure.setType(6);
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentProcedure.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentProcedure.setSchemaName(attributeValue);
                            } else if ("isExternal".equalsIgnoreCase(attributeName)) {
                                currentProcedure.setExternal(Boolean.parseBoolean(xmlStreamReader.getAttributeValue(null, "isExternal")));
                            }
                        }
                    } else if ("Package".equalsIgnoreCase(elementName)) {
                        // Name and schema come from attributes. The source text comes from
                        // separate child elements read with getElementText.
                        currentPackage = new DMPackage();
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentPackage.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentPackage.setSchemaName(attributeValue);
                            }
                        }
                    } else if ("packageDefinition".equalsIgnoreCase(elementName)) {
                        // currentPackage is used without a null check, so a packageDefinition
                        // requires that a Package element has opened first.
                        currentPackage.setDefinition(xmlStreamReader.getElementText());
                    } else if ("packageBodyDefinition".equalsIgnoreCase(elementName)) {
                        currentPackage.setPackageBodyDefinition(xmlStreamReader.getElementText());
                    } else if ("Class".equalsIgnoreCase(elementName)) {
                        // Built the same way as a package, from name and schema attributes plus
                        // definition children.
                        currentClass = new DMClass();
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentClass.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentClass.setSchemaName(attributeValue);
                            }
                        }
                    } else if ("ClassDefinition".equalsIgnoreCase(elementName)) {
                        // currentClass must already be set by an enclosing Class element.
                        currentClass.setDefinition(xmlStreamReader.getElementText());
                    } else if ("ClassBodyDefinition".equalsIgnoreCase(elementName)) {
                        currentClass.setClassBodyDefinition(xmlStreamReader.getElementText());
                    } else if ("Type".equalsIgnoreCase(elementName)) {
                        // Built the same way as a package, from name and schema attributes plus
                        // definition children.
                        currentType = new DMType();
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentType.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentType.setSchemaName(attributeValue);
                            }
                        }
                    } else if ("TypeDefinition".equalsIgnoreCase(elementName)) {
                        // currentType must already be set by an enclosing Type element.
                        currentType.setDefinition(xmlStreamReader.getElementText());
                    } else if ("TypeBodyDefinition".equalsIgnoreCase(elementName)) {
                        currentType.setTypeBodyDefinition(xmlStreamReader.getElementText());
                    } else if ("Sequence".equalsIgnoreCase(elementName)) {
                        // Increment, min, max, current, start and cacheExp are kept as the strings
                        // written in the file. Only the is* flags are parsed, and each reads true
                        // only for the text "true".
                        currentSequence = new Sequence();
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentSequence.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentSequence.setSchemaName(attributeValue);
                            } else if ("increment".equalsIgnoreCase(attributeName)) {
                                currentSequence.setIncrement(attributeValue);
                            } else if ("min".equalsIgnoreCase(attributeName)) {
                                currentSequence.setMinValue(attributeValue);
                            } else if ("max".equalsIgnoreCase(attributeName)) {
                                currentSequence.setMaxValue(attributeValue);
                            } else if ("current".equalsIgnoreCase(attributeName)) {
                                currentSequence.setCurValue(attributeValue);
                            } else if ("isCycle".equalsIgnoreCase(attributeName)) {
                                currentSequence.setCycle(Boolean.parseBoolean(attributeValue));
                            } else if ("isOrder".equalsIgnoreCase(attributeName)) {
                                currentSequence.setOrder(Boolean.parseBoolean(attributeValue));
                            } else if ("isCache".equalsIgnoreCase(attributeName)) {
                                currentSequence.setCache(Boolean.parseBoolean(attributeValue));
                            } else if ("start".equalsIgnoreCase(attributeName)) {
                                currentSequence.setStart(attributeValue);
                            } else if ("cacheExp".equalsIgnoreCase(attributeName)) {
                                currentSequence.setCacheExp(attributeValue);
                            }
                        }
                    } else if ("Synonym".equalsIgnoreCase(elementName)) {
                        // The synonym's target is given by objDBName, objSchemaName and objName.
                        // The synonym is added when it closes.
                        currentSynonym = new Synonym();
                        len = xmlStreamReader.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String attributeName = xmlStreamReader.getAttributeLocalName(i);
                            String attributeValue = xmlStreamReader.getAttributeValue(i);
                            if ("name".equalsIgnoreCase(attributeName)) {
                                currentSynonym.setName(attributeValue);
                            } else if ("schema".equalsIgnoreCase(attributeName)) {
                                currentSynonym.setSchemaName(attributeValue);
                            } else if ("objDBName".equalsIgnoreCase(attributeName)) {
                                currentSynonym.setObjectCatalogName(attributeValue);
                            } else if ("objSchemaName".equalsIgnoreCase(attributeName)) {
                                currentSynonym.setObjectSchemaName(attributeValue);
                            } else if ("objName".equalsIgnoreCase(attributeName)) {
                                currentSynonym.setObjectName(attributeValue);
                            }
                        }
                    } else if (!"Columns".equalsIgnoreCase(elementName) && !"ForeignKeyColumns".equalsIgnoreCase(elementName) && !"ReferenceColumns".equalsIgnoreCase(elementName)) {
                        if ("Column".equalsIgnoreCase(elementName)) {
                            // Each Column is appended to the shared columns list whatever
                            // container it sits in. The container's close decides whether the list
                            // becomes table columns or the columns of a key, index or trigger.
                            Column column = new Column();
                            // Records whether an explicit typeCode was seen, so the dialect lookup
                            // after the loop never overrides it.
                            boolean setTypeCode = false;
                            len = xmlStreamReader.getAttributeCount();
                            for (int i = 0; i < len; i++) {
                                String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                String attributeValue = xmlStreamReader.getAttributeValue(i);
                                if ("name".equalsIgnoreCase(attributeName)) {
                                    column.setColumnName(attributeValue);
                                } else if ("type".equalsIgnoreCase(attributeName)) {
                                    column.setColumnTypeName(attributeValue);
                                } else if ("typeCode".equalsIgnoreCase(attributeName)) {
                                    // typeCode must be integer text.
                                    column.setColumnType(Integer.parseInt(attributeValue));
                                    setTypeCode = true;
                                } else if ("precision".equalsIgnoreCase(attributeName)) {
                                    // precision and scale are parsed as int, while seed and
                                    // increment below are parsed as long; each throws
                                    // NumberFormatException on non-numeric text.
                                    column.setPrecision(Integer.parseInt(attributeValue));
                                } else if ("scale".equalsIgnoreCase(attributeName)) {
                                    column.setScale(Integer.parseInt(attributeValue));
                                } else if ("null".equalsIgnoreCase(attributeName)) {
                                    // The attribute named null is the nullability flag: the column
                                    // is nullable only when the value is "true".
                                    column.setNullable(Boolean.parseBoolean(attributeValue));
                                } else if ("default".equalsIgnoreCase(attributeName)) {
                                    column.setDefaultValue(attributeValue);
                                } else if ("identity".equalsIgnoreCase(attributeName)) {
                                    column.setIdentity(Boolean.parseBoolean(attributeValue));
                                } else if ("seed".equalsIgnoreCase(attributeName)) {
                                    column.setSeed(Long.parseLong(attributeValue));
                                } else if ("increment".equalsIgnoreCase(attributeName)) {
                                    column.setIncrement(Long.parseLong(attributeValue));
                                } else if ("order".equalsIgnoreCase(attributeName)) {
                                    // Only the value "desc" in any case sets descending, and any
                                    // other value leaves it false. Index column lists carry this
                                    // flag into the index's own Column copies.
                                    column.setDesc("desc".equalsIgnoreCase(attributeValue));
                                } else if ("virtual".equalsIgnoreCase(attributeName)) {
                                    column.setVirtual(Boolean.parseBoolean(attributeValue));
                                } else if ("encType".equalsIgnoreCase(attributeName)) {
                                    // Keeps only the first character of the trimmed value, so "
                                    // ABC " stores 'A'. A blank value makes charAt(0) throw
                                    // StringIndexOutOfBoundsException.
                                    column.setEnc_type(attributeValue.trim().charAt(0));
                                } else if ("encCipherName".equalsIgnoreCase(attributeName)) {
                                    column.setEnc_cipher_name(attributeValue.trim());
                                } else if ("encCryptoName".equalsIgnoreCase(attributeName)) {
                                    column.setEnc_crypto_name(attributeValue.trim());
                                } else if ("password".equalsIgnoreCase(attributeName)) {
                                    // The stored password is whatever StringUtil.decrypt returns
                                    // for the trimmed attribute text, not the text itself.
                                    column.setPassword(StringUtil.decrypt(attributeValue.trim()));
                                } else if ("hashCipherName".equalsIgnoreCase(attributeName)) {
                                    column.setHash_cipher_name(attributeValue.trim());
                                } else if ("hashCryptoName".equalsIgnoreCase(attributeName)) {
                                    column.setHash_crypto_name(attributeValue.trim());
                                }
                            }
                            // When typeCode was absent but a type name exists, the destination
                            // dialect maps the name to a code, with Integer.MIN_VALUE as the
                            // second argument. For example, a Column with type="VARCHAR" and no
                            // typeCode gets whatever getTypeCode returns for VARCHAR.
                            if (!setTypeCode && StringUtil.isNotEmpty(column.getColumnTypeName())) {
                                column.setColumnType(transformer.getDestDialect().getTypeCode(column.getColumnTypeName(), Integer.MIN_VALUE));
                            }
                            // Requires the columns list to exist. It is created when a Columns,
                            // ForeignKeyColumns or ReferenceColumns element opens before its
                            // Column children.
                            columns.add(column);
                        }

                        // This is a separate if rather than an else-if of the Column test, but the
                        // two names cannot both match, so at most one of these branches runs for
                        // an element.
                        if ("PrimaryKey".equalsIgnoreCase(elementName)) {
                            // The new key stays pending in the field until PrimaryKey closes. A
                            // column list read in between goes to it only when no foreign key,
                            // unique key, index or trigger is pending.
                            primaryKey = new PrimaryKey();
                            len = xmlStreamReader.getAttributeCount();
                            for (int i = 0; i < len; i++) {
                                String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                String attributeValue = xmlStreamReader.getAttributeValue(i);
                                if ("name".equalsIgnoreCase(attributeName)) {
                                    primaryKey.setPrimaryKeyName(attributeValue);
                                } else if ("clustered".equalsIgnoreCase(attributeName)) {
                                    primaryKey.setClustered(Boolean.parseBoolean(attributeValue));
                                } else if ("valid".equalsIgnoreCase(attributeName)) {
                                    primaryKey.setValid(Boolean.parseBoolean(attributeValue));
                                }
                            }
                        } else if ("UniqueKeys".equalsIgnoreCase(elementName)) {
                            // Lists are created lazily with small capacities and then reused. They
                            // are cleared rather than nulled at close, which is why null and empty
                            // are both tested as "nothing pending".
                            if (uniqueKeys == null) {
                                uniqueKeys = new ArrayList<>(2);
                            }
                        } else if ("UniqueKey".equalsIgnoreCase(elementName)) {
                            UniqueKey uk = new UniqueKey();
                            // Unique keys, foreign keys, indexes, comments and triggers copy the
                            // open table's schema and name, so they require currentTable to be
                            // set.
                            uk.setSchemaName(currentTable.getSchemaName());
                            uk.setTableName(currentTable.getName());
                            len = xmlStreamReader.getAttributeCount();
                            for (int i = 0; i < len; i++) {
                                String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                String attributeValue = xmlStreamReader.getAttributeValue(i);
                                if ("name".equalsIgnoreCase(attributeName)) {
                                    uk.setName(attributeValue);
                                }

                                // A separate if rather than else-if; because the two names differ,
                                // each attribute still sets at most one property.
                                if ("valid".equalsIgnoreCase(attributeName)) {
                                    uk.setValid(Boolean.parseBoolean(attributeValue));
                                }
                            }
                            uniqueKeys.add(uk);
                        } else if ("ForeignKeys".equalsIgnoreCase(elementName)) {
                            if (foreignKeys == null) {
                                foreignKeys = new ArrayList<>(2);
                            }
                        } else if ("ForeignKey".equalsIgnoreCase(elementName)) {
                            ForeignKey fk = new ForeignKey();
                            // The referencing side comes from the open table. The referenced side
                            // comes from the referenceSchema and referenceTable attributes and
                            // later from ReferenceColumns.
                            fk.setFkSchemaName(currentTable.getSchemaName());
                            fk.setFkTableName(currentTable.getName());
                            len = xmlStreamReader.getAttributeCount();
                            for (int i = 0; i < len; i++) {
                                String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                String attributeValue = xmlStreamReader.getAttributeValue(i);
                                if ("name".equalsIgnoreCase(attributeName)) {
                                    fk.setFkName(attributeValue);
                                } else if ("referenceTable".equalsIgnoreCase(attributeName)) {
                                    fk.setPkTableName(attributeValue);
                                } else if ("referenceSchema".equalsIgnoreCase(attributeName)) {
                                    fk.setPkSchemaName(attributeValue);
                                } else if ("valid".equalsIgnoreCase(attributeName)) {
                                    fk.setValid(Boolean.parseBoolean(attributeValue));
                                }
                            }
                            foreignKeys.add(fk);
                        } else if ("CheckConstraints".equalsIgnoreCase(elementName)) {
                            if (checkConstraints == null) {
                                checkConstraints = new ArrayList<>(2);
                            }
                        } else {
                            String checkInfo;
                            if ("CheckConstraint".equalsIgnoreCase(elementName)) {
                                // Only the valid attribute is read from a check constraint.
                                CheckConstraint checkConstraint = new CheckConstraint();
                                len = xmlStreamReader.getAttributeCount();
                                for (int i = 0; i < len; i++) {
                                    String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                    String attributeValue = xmlStreamReader.getAttributeValue(i);
                                    if ("valid".equalsIgnoreCase(attributeName)) {
                                        checkConstraint.setValid(Boolean.parseBoolean(attributeValue));
                                    }
                                }

                                // The constraint expression is the element's text content, read
                                // after the attributes have been taken.
                                checkInfo = xmlStreamReader.getElementText();
                                checkConstraint.setCheckInfo(checkInfo);
                                checkConstraints.add(checkConstraint);
                            } else if ("Indexes".equalsIgnoreCase(elementName)) {
                                // The list is replaced only when null or empty, so a non-empty
                                // list would be kept as it is. In well-formed input it is empty
                                // here, because every Indexes close clears it.
                                if (indexes == null || indexes.size() == 0) {
                                    indexes = new ArrayList<>();
                                }
                            } else if ("Index".equalsIgnoreCase(elementName)) {
                                // Indexes copy the table's schema and name like the keys do. Their
                                // columns arrive later through a column list, routed here while
                                // this index is the last entry.
                                Index index = new Index();
                                index.setSchemaName(currentTable.getSchemaName());
                                index.setTableName(currentTable.getName());

                                len = xmlStreamReader.getAttributeCount();
                                for (int i = 0; i < len; i++) {
                                    String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                    String attributeValue = xmlStreamReader.getAttributeValue(i);
                                    if ("name".equalsIgnoreCase(attributeName)) {
                                        index.setIndexName(attributeValue);
                                    } else if ("clustered".equalsIgnoreCase(attributeName)) {
                                        index.setClustered(Boolean.parseBoolean(attributeValue));
                                    } else if ("bitmapJoinExp".equalsIgnoreCase(attributeName)) {
                                        index.setBitmapJoinExp(attributeValue);
                                    } else if ("fbiExp".equalsIgnoreCase(attributeName)) {
                                        index.setExpression(attributeValue);
                                    } else if ("type".equalsIgnoreCase(attributeName)) {
                                        // Each type value sets at most one flag. Only UNIQUE makes
                                        // the index unique, which later decides its array. "BITMAP
                                        // JOIN" is matched as a value of its own and does not set
                                        // the bitmap flag.
                                        if ("BITMAP".equalsIgnoreCase(attributeValue)) {
                                            index.setBitmap(true);
                                        } else if ("UNIQUE".equalsIgnoreCase(attributeValue)) {
                                            index.setUnique(true);
                                        } else if ("BITMAP JOIN".equalsIgnoreCase(attributeValue)) {
                                            index.setBitmapJoin(true);
                                        } else if ("SPATIAL".equalsIgnoreCase(attributeValue)) {
                                            index.setSpatial(true);
                                        } else if ("ARRAY".equalsIgnoreCase(attributeValue)) {
                                            index.setArray(true);
                                        } else if ("FBI".equalsIgnoreCase(attributeValue)) {
                                            index.setFbi(true);
                                        }
                                    }
                                }

                                indexes.add(index);
                            } else if ("Comments".equalsIgnoreCase(elementName)) {
                                // Same reuse rule as the indexes list above.
                                if (comments == null || comments.size() == 0) {
                                    comments = new ArrayList<>();
                                }
                            } else if ("Comment".equalsIgnoreCase(elementName)) {
                                // Column name and content come from attributes, not element text.
                                // A comment without a column attribute keeps no column name.
                                Comment comment = new Comment();
                                comment.setSchemaName(currentTable.getSchemaName());
                                comment.setTableName(currentTable.getName());
                                len = xmlStreamReader.getAttributeCount();
                                for (int i = 0; i < len; i++) {
                                    String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                    String attributeValue = xmlStreamReader.getAttributeValue(i);
                                    if ("column".equalsIgnoreCase(attributeName)) {
                                        comment.setColumnName(attributeValue);
                                    } else if ("content".equalsIgnoreCase(attributeName)) {
                                        comment.setContent(attributeValue);
                                    }
                                }

                                comments.add(comment);
                            } else if ("Triggers".equalsIgnoreCase(elementName)) {
                                if (triggers == null) {
                                    triggers = new ArrayList<>(2);
                                }
                            } else if ("Trigger".equalsIgnoreCase(elementName)) {
                                // Cleared so that, unless this trigger has its own definition
                                // child, its close hands on null rather than text read for an
                                // earlier element.
                                definition = null;
                                Trigger trigger = new Trigger();
                                trigger.setSchemaName(currentTable.getSchemaName());
                                trigger.setTableName(currentTable.getName());
                                len = xmlStreamReader.getAttributeCount();
                                for (int i = 0; i < len; i++) {
                                    String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                    String attributeValue = xmlStreamReader.getAttributeValue(i);
                                    if ("name".equalsIgnoreCase(attributeName)) {
                                        trigger.setName(attributeValue);
                                    } else if ("type".equalsIgnoreCase(attributeName)) {
                                        // Any value other than "row" in any case gives 'S'. The
                                        // when attribute below follows the same pattern, where
                                        // anything other than "after" gives 'B'.
                                        if ("row".equalsIgnoreCase(attributeValue)) {
                                            trigger.setRsType('R');
                                        } else {
                                            trigger.setRsType('S');
                                        }
                                    } else if ("when".equalsIgnoreCase(attributeName)) {
                                        if ("after".equalsIgnoreCase(attributeValue)) {
                                            trigger.setEType('A');
                                        } else {
                                            trigger.setEType('B');
                                        }
                                    } else if ("eventType".equalsIgnoreCase(attributeName)) {
                                        // Matched by substring in lower case, so one value can
                                        // enable several events: "INSERT OR UPDATE" sets forIns
                                        // and forUpd and leaves forDel false.
                                        trigger.setForIns(attributeValue.toLowerCase().indexOf("insert") != -1);
                                        trigger.setForDel(attributeValue.toLowerCase().indexOf("delete") != -1);
                                        trigger.setForUpd(attributeValue.toLowerCase().indexOf("update") != -1);
                                    } else if ("aliasNew".equalsIgnoreCase(attributeName)) {
                                        trigger.setAliasNew(attributeValue);
                                    } else if ("aliasOld".equalsIgnoreCase(attributeName)) {
                                        trigger.setAliasOld(attributeValue);
                                    } else if ("valid".equalsIgnoreCase(attributeName)) {
                                        // The valid attribute is stored as the trigger's enabled
                                        // flag.
                                        trigger.setEnabled(Boolean.parseBoolean(attributeValue));
                                    }
                                }

                                triggers.add(trigger);
                            } else if ("Privileges".equalsIgnoreCase(elementName)) {
                                if (privileges == null) {
                                    privileges = new ArrayList<>(5);
                                }
                            } else if ("Privilege".equalsIgnoreCase(elementName)) {
                                Privilege p = new Privilege();
                                // The owner is the first open object in the order table, sequence,
                                // procedure. The current* fields are nulled at each close, so this
                                // picks the element enclosing the Privilege. With none open,
                                // schema and object name stay unset.
                                if (currentTable != null) {
                                    p.setSchemaName(currentTable.getSchemaName());
                                    p.setObjName(currentTable.getName());
                                } else if (currentSequence != null) {
                                    p.setSchemaName(currentSequence.getSchemaName());
                                    p.setObjName(currentSequence.getName());
                                } else if (currentProcedure != null) {
                                    p.setSchemaName(currentProcedure.getSchemaName());
                                    p.setObjName(currentProcedure.getName());
                                }

                                len = xmlStreamReader.getAttributeCount();
                                for (int i = 0; i < len; i++) {
                                    String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                    String attributeValue = xmlStreamReader.getAttributeValue(i);
                                    if ("name".equalsIgnoreCase(attributeName)) {
                                        p.setPrivName(attributeValue);
                                    } else if ("userOrRoleName".equalsIgnoreCase(attributeName)) {
                                        p.setUrName(attributeValue);
                                    } else if ("withGrant".equalsIgnoreCase(attributeName)) {
                                        p.setGrantable(Boolean.parseBoolean(attributeValue));
                                    } else if ("columnName".equalsIgnoreCase(attributeName)) {
                                        p.setColumnName(attributeValue);

                                        // Finds the position of the named column in the open
                                        // table's columns array by exact, case-sensitive
                                        // comparison, stopping at the first match. This needs the
                                        // table's own column list to have closed earlier. For
                                        // example, columns [ID, NAME] and columnName=NAME give
                                        // index 1.
                                        for (int index = 0; index < currentTable.getColumns().length; ++index) {
                                            if (currentTable.getColumns()[index].getColumnName().equals(attributeValue)) {
                                                p.setColumnIndex(index);
                                                break;
                                            }
                                        }
                                    }
                                }

                                privileges.add(p);
                            } else if ("definition".equalsIgnoreCase(elementName)) {
                                // The text waits in the field until the enclosing View, Procedure,
                                // Function or Trigger closes and copies it.
                                definition = xmlStreamReader.getElementText();
                            } else if ("Partition".equalsIgnoreCase(elementName)) {
                                // Stored directly on the open table as the element's text.
                                currentTable.setPartition(xmlStreamReader.getElementText());
                            } else if ("LibaryType".equalsIgnoreCase(elementName)) {
                                // JAVA maps to external type 2, DNET to 3 and SHLIB to 1. Any
                                // other text leaves the external type as it was.
                                String libType = xmlStreamReader.getElementText();
                                if ("JAVA".equalsIgnoreCase(libType)) {
                                    currentProcedure.setExternalType(2);
                                } else if ("DNET".equalsIgnoreCase(libType)) {
                                    currentProcedure.setExternalType(3);
                                } else if ("SHLIB".equalsIgnoreCase(libType)) {
                                    currentProcedure.setExternalType(1);
                                }
                            } else if ("LibaryPath".equalsIgnoreCase(elementName)) {
                                currentProcedure.setLocation(xmlStreamReader.getElementText());
                            } else if ("Parameters".equalsIgnoreCase(elementName)) {
                                // Created once and then reused, since it is cleared after being
                                // committed.
                                if (parameters == null) {
                                    parameters = new ArrayList<>(4);
                                }
                            } else if ("Parameter".equalsIgnoreCase(elementName)) {
                                // precision must be integer text. Type IN, OUT and IN OUT map to
                                // 1, 2 and 3, and any other type text leaves paraType untouched.
                                Parameter p = new Parameter();
                                len = xmlStreamReader.getAttributeCount();
                                for (int i = 0; i < len; i++) {
                                    String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                    String attributeValue = xmlStreamReader.getAttributeValue(i);
                                    if ("name".equalsIgnoreCase(attributeName)) {
                                        p.setParaName(attributeValue);
                                    } else if ("dataType".equalsIgnoreCase(attributeName)) {
                                        p.setDataType(attributeValue);
                                    } else if ("precision".equalsIgnoreCase(attributeName)) {
                                        p.setPrecision(Integer.parseInt(attributeValue));
                                    } else if ("type".equalsIgnoreCase(attributeName)) {
                                        if ("IN".equalsIgnoreCase(attributeValue)) {
                                            p.setParaType(1);
                                        } else if ("OUT".equalsIgnoreCase(attributeValue)) {
                                            p.setParaType(2);
                                        } else if ("IN OUT".equalsIgnoreCase(attributeValue)) {
                                            p.setParaType(3);
                                        }
                                    }
                                }

                                parameters.add(p);
                            } else if ("Return".equalsIgnoreCase(elementName)) {
                                // A Return is read like a Parameter without the type attribute and
                                // appended to the same list.
                                Parameter p = new Parameter();
                                len = xmlStreamReader.getAttributeCount();
                                for (int i = 0; i < len; i++) {
                                    String attributeName = xmlStreamReader.getAttributeLocalName(i);
                                    String attributeValue = xmlStreamReader.getAttributeValue(i);
                                    if ("name".equalsIgnoreCase(attributeName)) {
                                        p.setParaName(attributeValue);
                                    } else if ("dataType".equalsIgnoreCase(attributeName)) {
                                        p.setDataType(attributeValue);
                                    } else if ("precision".equalsIgnoreCase(attributeName)) {
                                        p.setPrecision(Integer.parseInt(attributeValue));
                                    }
                                }

                                // The list is also created here in case no Parameters element came
                                // before the Return.
                                if (parameters == null) {
                                    parameters = new ArrayList<>(4);
                                }

                                parameters.add(p);
                            }
                        }
                    } else if (columns == null) {
                        columns = new ArrayList<>();
                    }
                }
                break;
            // Closing elements move finished objects into the file object and turn pending lists
            // into arrays on their owner. Each list is then cleared rather than nulled, so the
            // emptiness checks used to route column lists see nothing pending.
            case 2:
                elementName = xmlStreamReader.getLocalName();
                if ("Table".equalsIgnoreCase(elementName)) {
                    // The table is added only now, after its columns, keys, indexes, comments,
                    // triggers and privileges have been attached by their own closing elements.
                    xmlFile.addTable(currentTable);
                    currentTable = null;
                } else if ("View".equalsIgnoreCase(elementName)) {
                    // A view's SQL text comes from the shared definition field, filled by its
                    // definition child.
                    currentTable.setDefinition(definition);
                    xmlFile.addView(currentTable);
                    currentTable = null;
                } else if ("Procedure".equalsIgnoreCase(elementName)) {
                    // Procedures and functions take their text from the same shared field before
                    // being added and released.
                    currentProcedure.setDefinition(definition);
                    xmlFile.addProcedure(currentProcedure);
                    currentProcedure = null;
                } else if ("Function".equalsIgnoreCase(elementName)) {
                    currentProcedure.setDefinition(definition);
                    xmlFile.addFunction(currentProcedure);
                    currentProcedure = null;
                } else if ("Sequence".equalsIgnoreCase(elementName)) {
                    // Sequences, synonyms, packages, classes and types need no extra step at
                    // close; each is added and its field nulled so the next one starts fresh.
                    xmlFile.addSequence(currentSequence);
                    currentSequence = null;
                } else if ("Synonym".equalsIgnoreCase(elementName)) {
                    xmlFile.addSynonym(currentSynonym);
                    currentSynonym = null;
                } else if ("Package".equalsIgnoreCase(elementName)) {
                    xmlFile.addPackage(currentPackage);
                    currentPackage = null;
                } else if ("Class".equalsIgnoreCase(elementName)) {
                    xmlFile.addClass(currentClass);
                    currentClass = null;
                } else if ("Type".equalsIgnoreCase(elementName)) {
                    xmlFile.addType(currentType);
                    currentType = null;
                } else if (!"Columns".equalsIgnoreCase(elementName) && !"ForeignKeyColumns".equalsIgnoreCase(elementName) && !"ReferenceColumns".equalsIgnoreCase(elementName)) {
                    if ("PrimaryKey".equalsIgnoreCase(elementName)) {
                        // Nulling the field ends its pending state, so later column lists in this
                        // table no longer go to it.
                        currentTable.setPrimaryKey(primaryKey);
                        primaryKey = null;
                    } else if ("UniqueKeys".equalsIgnoreCase(elementName)) {
                        // toArray with a presized array copies the collected keys before the list
                        // is cleared for the next table.
                        currentTable.setUniqueKey(uniqueKeys.toArray(new UniqueKey[uniqueKeys.size()]));
                        uniqueKeys.clear();
                    } else if ("ForeignKeys".equalsIgnoreCase(elementName)) {
                        currentTable.setForeignKeys(foreignKeys.toArray(new ForeignKey[foreignKeys.size()]));
                        foreignKeys.clear();
                    } else if ("CheckConstraints".equalsIgnoreCase(elementName)) {
                        currentTable.setCheckConstraints(checkConstraints.toArray(new CheckConstraint[checkConstraints.size()]));
                        checkConstraints.clear();
                    } else if ("Indexes".equalsIgnoreCase(elementName)) {
                        // For example, indexes [A with type UNIQUE, B with type BITMAP] give
                        // uniqueIndicies [A] and nonUniqueIndicies [B]. Order within each array
                        // follows the file.
                        List<Index> uniqueIndexes = new ArrayList<>(2);
                        List<Index> nonUniqueIndexes = new ArrayList<>(2);
                        for (Index index : indexes) {
                            if (index.isUnique()) {
                                uniqueIndexes.add(index);
                            } else {
                                nonUniqueIndexes.add(index);
                            }
                        }
                        currentTable.setUniqueIndicies(uniqueIndexes.toArray(new Index[uniqueIndexes.size()]));
                        currentTable.setNonUniqueIndicies(nonUniqueIndexes.toArray(new Index[nonUniqueIndexes.size()]));
                        indexes.clear();
                    } else if ("Comments".equalsIgnoreCase(elementName)) {
                        currentTable.setComments(comments.toArray(new Comment[comments.size()]));
                        comments.clear();
                    } else if ("Triggers".equalsIgnoreCase(elementName)) {
                        currentTable.setTriggers(triggers.toArray(new Trigger[triggers.size()]));
                        triggers.clear();
                    } else if ("Trigger".equalsIgnoreCase(elementName)) {
                        // The trigger being closed is the last one added, because triggers are
                        // appended on open and the list is cleared only when Triggers closes.
                        Trigger trigger = triggers.get(triggers.size() - 1);
                        trigger.setDefinition(definition);
                        // The full definition is stored, and SQLUtil.getObjectBody derives the
                        // body from it; the second argument is the negation of the trigger's
                        // encrypt flag.
                        trigger.setTriggerBody(SQLUtil.getObjectBody(definition, !trigger.isEncrypt()));
                    } else if ("Privileges".equalsIgnoreCase(elementName)) {
                        List<Privilege> colPrivs;
                        Iterator<Privilege> it;
                        Privilege p;
                        // Privileges go to the same owner chosen when each Privilege opened,
                        // tested in the order table, sequence, procedure.
                        if (currentTable != null) {
                            colPrivs = new ArrayList<>(5);
                            it = privileges.iterator();

                            // column-level privileges are moved out of the table-level list
                            while (it.hasNext()) {
                                p = it.next();
                                // A Privilege receives a column index only when its columnName
                                // matches a table column. Entries whose index differs from -1 are
                                // removed through the iterator, which keeps the ongoing iteration
                                // valid.
                                if (p.getColumnIndex() != -1) {
                                    colPrivs.add(p);
                                    it.remove();
                                }
                            }

                            currentTable.setPrivileges(privileges.toArray(new Privilege[privileges.size()]));
                            currentTable.setColumnPrivileges(colPrivs.toArray(new Privilege[colPrivs.size()]));
                        } else if (currentSequence != null) {
                            currentSequence.setPrivileges(privileges.toArray(new Privilege[privileges.size()]));
                        } else if (currentProcedure != null) {
                            currentProcedure.setPrivileges(privileges.toArray(new Privilege[privileges.size()]));
                        }

                        // Cleared whichever owner received them, so the next object's privileges
                        // start from an empty list.
                        privileges.clear();
                    } else if ("Parameters".equalsIgnoreCase(elementName)) {
                        // Only a Procedure element, which sets type 5, commits its parameters
                        // here. For a Function the list stays filled so the Return element can be
                        // appended, and the whole list is set when Return closes.
                        if (currentProcedure.getType() == 5) {
                            currentProcedure.setParams(parameters.toArray(new Parameter[parameters.size()]));
                            parameters.clear();
                        }
                    } else if ("Return".equalsIgnoreCase(elementName)) {
                        // For example, a Function with Parameters a and b followed by Return r
                        // ends with params [a, b, r].
                        currentProcedure.setParams(parameters.toArray(new Parameter[parameters.size()]));
                        parameters.clear();
                    }
                } else {
                    // a closed column list belongs to the key, index or trigger being read, otherwise to the table itself
                    if (primaryKey == null && (uniqueKeys == null || uniqueKeys.size() == 0) && (foreignKeys == null || foreignKeys.size() == 0) && (indexes == null || indexes.size() == 0) && (triggers == null || triggers.size() == 0)) {
                        // With nothing pending, the list is the table's own columns. These must be
                        // set before any later column list closes, because every position lookup
                        // below searches currentTable's columns.
                        currentTable.setColumns(columns.toArray(new Column[columns.size()]));
                    } else {
                        // Names are copied in file order, and each branch below pairs them with
                        // positions in the table's columns array.
                        String[] columnNames = new String[columns.size()];

                        int i;
                        for (i = 0; i < columnNames.length; ++i) {
                            columnNames[i] = columns.get(i).getColumnName();
                        }

                        int j;
                        int[] columnIndices;
                        // Foreign keys are tried first, then unique keys, indexes, triggers and
                        // finally the primary key. Since each list is cleared when its container
                        // closes, in well-formed input only one of them is non-empty.
                        if (foreignKeys != null && foreignKeys.size() != 0) {
                            columnIndices = new int[columnNames.length];

                            for (i = 0; i < columnNames.length; ++i) {
                                // Each name is compared case-sensitively with the table's columns
                                // and the first match wins; a name with no match keeps the int
                                // default 0 in its slot. For example, table columns [ID, DEPT_ID,
                                // NAME] and the list [DEPT_ID] give indices [1].
                                int columnCount = currentTable.getColumns().length;
                                for (j = 0; j < columnCount; ++j) {
                                    if (columnNames[i].equals(currentTable.getColumns()[j].getColumnName())) {
                                        columnIndices[i] = j;
                                        break;
                                    }
                                }
                            }

                            // The foreign key being read is the last one added. ForeignKeyColumns
                            // sets names and positions on the referencing side, while
                            // ReferenceColumns sets only the referenced names, since those columns
                            // belong to another table.
                            ForeignKey fk = foreignKeys.get(foreignKeys.size() - 1);
                            if ("ForeignKeyColumns".equalsIgnoreCase(elementName)) {
                                fk.setFkColumnNames(columnNames);
                                fk.setFkColumnIndicies(columnIndices);
                            } else {
                                fk.setPkColumnNames(columnNames);
                            }
                        } else {
                            if (uniqueKeys != null && uniqueKeys.size() != 0) {
                                columnIndices = new int[columnNames.length];

                                for (i = 0; i < columnNames.length; ++i) {
                                    // Same lookup as for foreign keys, run for the unique key
                                    // currently at the end of the list.
                                    int columnCount = currentTable.getColumns().length;
                                    for (int ix = 0; ix < columnCount; ++ix) {
                                        if (columnNames[i].equals(currentTable.getColumns()[ix].getColumnName())) {
                                            columnIndices[i] = ix;
                                            break;
                                        }
                                    }
                                }

                                // Names and positions both go to the last unique key, which is the
                                // one whose element encloses this column list.
                                UniqueKey uk = uniqueKeys.get(uniqueKeys.size() - 1);
                                uk.setColumnNames(columnNames);
                                uk.setColumnIndices(columnIndices);
                            } else if (indexes != null && indexes.size() != 0) {
                                columnIndices = new int[columnNames.length];

                                for (i = 0; i < columnNames.length; ++i) {
                                    // Same lookup again, this time for the index being read.
                                    int columnCount = currentTable.getColumns().length;
                                    for (int ix = 0; ix < columnCount; ++ix) {
                                        if (columnNames[i].equals(currentTable.getColumns()[ix].getColumnName())) {
                                            columnIndices[i] = ix;
                                            break;
                                        }
                                    }
                                }

                                Index index = indexes.get(indexes.size() - 1);
                                // The index gets fresh Column objects that hold only the name and
                                // the descending flag, so an index column's order survives while
                                // the Column's type and other settings are not carried over.
                                Column[] indexColumns = new Column[columns.size()];

                                for (j = 0; j < indexColumns.length; ++j) {
                                    indexColumns[j] = new Column();
                                    indexColumns[j].setColumnName(columns.get(j).getColumnName());
                                    indexColumns[j].setDesc(columns.get(j).isDesc());
                                }

                                index.setIndexColumns(indexColumns);
                                index.setColumnIndicies(columnIndices);
                            } else if (triggers != null && triggers.size() != 0) {
                                columnIndices = new int[columnNames.length];

                                for (i = 0; i < columnNames.length; ++i) {
                                    // Same lookup, for the trigger currently at the end of the
                                    // list.
                                    int columnCount = currentTable.getColumns().length;
                                    for (int ix = 0; ix < columnCount; ++ix) {
                                        if (columnNames[i].equals(currentTable.getColumns()[ix].getColumnName())) {
                                            columnIndices[i] = ix;
                                            break;
                                        }
                                    }
                                }

                                Trigger trigger = triggers.get(triggers.size() - 1);
                                // A trigger is marked column-level ('C') only when its column list
                                // holds at least one entry. An empty list leaves the trigger's
                                // column settings as they were.
                                if (columns.size() > 0) {
                                    trigger.setUType('C');
                                    trigger.setColumnNames(columnNames);
                                    trigger.setColumnIndicies(columnIndices);
                                }
                            } else {
                                // The last case: no foreign key, unique key, index or trigger is
                                // pending, so primaryKey must be non-null, otherwise the first
                                // test would have sent the list to the table.
                                columnIndices = new int[columnNames.length];

                                for (i = 0; i < columnNames.length; ++i) {
                                    int columnCount = currentTable.getColumns().length;
                                    for (int j2 = 0; j2 < columnCount; ++j2) {
                                        if (columnNames[i].equals(currentTable.getColumns()[j2].getColumnName())) {
                                            columnIndices[i] = j2;
                                            break;
                                        }
                                    }
                                }

                                // The primary key gets both the names and their positions in the
                                // table's columns.
                                primaryKey.setColumnNames(columnNames);
                                primaryKey.setColumnIndicies(columnIndices);
                            }
                        }
                    }
                    // The arrays handed out above were either copied with toArray or built fresh,
                    // so clearing the list leaves them intact and lets the next column list start
                    // empty.
                    columns.clear();
                }
                break;
            // Copies the encoding scheme reported by the reader onto the file object.
            case 7:
                xmlFile.setEncoding(xmlStreamReader.getCharacterEncodingScheme());
        }
    }
}
