/*
 * Subclass of nsym_trig_tv_rec_t that adds nothing and inherits every field.
 */
package dm.nsym;

public class     nsym_trig_rec_t extends nsym_trig_tv_rec_t
{

};
