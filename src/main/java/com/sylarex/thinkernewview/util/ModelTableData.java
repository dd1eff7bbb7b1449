package com.sylarex.thinkernewview.util;

/**
 * A row of the IR library's model table: the model's format, the number of its key file and the
 * key table it uses (15000 or 3000 for air conditioners).
 */
public class ModelTableData {
    public int m_format_id;
    public int m_keyfile;
    public int m_key_sequence;
}
