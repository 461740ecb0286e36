package com.norrolix.dts.core.service;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;

/**
 * Extends ITransformService with three method pairs, for sequences, synonyms and public synonyms,
 * each taking a Session: an array search by like string, with a schema name except for public
 * synonyms, and a params method taking one item and returning one.
 */
public interface ITransformService2 extends ITransformService{
	
	public Sequence[] getSequences(Session conn, String schemaName, String likeStr);
	public Sequence getSequenceParams(Session conn, Sequence sequence);
	
	public Synonym[] getSynonyms(Session conn, String schemaName, String likeStr)	;
	public Synonym getSynonymParams(Session conn, Synonym synonym);
	
	public Synonym[] getPublicSynonym(Session conn, String likeStr)	;
	public Synonym getPublicSynonymParams(Session conn, Synonym synonym);

}
