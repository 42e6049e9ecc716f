package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import java.util.ArrayList;

/**
 * WhiteBox Permutation
 *
 */
public class TransformWB {
    private byte[] iv;
    private int[] permsIndex;

    /**
     * WhiteBox Permutation
     *
     * @param params
     * @throws Exception
     */
    public TransformWB(byte[] params) throws Exception{
        if (params == null || params.length != 48) {
            throw new Exception("Invalid params");
        }

        iv = new byte[16];
        System.arraycopy(params, 0, iv, 0, 16);

        permsIndex = new int[16];
        for (int i = 0; i < 16; i++) {
            permsIndex[i] = ((byte2int(params[16 + i * 2]) << 8) + byte2int(params[16 + i * 2 + 1]));
        }
    }

    /**
     * Generar una salida positiva a partir de un byte con signo
     *
     * @param b
     */
    private int byte2int(byte b) {
        int out = (int) b;

        if (out < 0) out += 256;
        return out;
    }

    /**
     * Generar una clave (16 enteros positivos < 8!) a partir de los datos de entrada {0..8!} (2 bytes x 16)
     *
     * @param data
     */
    private int[] diversify(byte[] data) {
        int out[] = new int[16];

        for (int i = 0; i < 16; i++) {
            out[i] = (((byte2int(data[i * 2]) << 8) + byte2int(data[i * 2 + 1])) ^ permsIndex[i]) % 40320;
        }

        return (out);
    }

    /**
     * Cifrar o descifrar
     *
     * @param data
     * @param params
     * @param forward
     */
    private byte[] doOperation(byte[] data, byte[] params, boolean forward) {
        int dataLn = data.length;
        if ((dataLn % 16) != 0) {
            dataLn = (dataLn + (16 - (data.length % 16)));

            byte[] _data = new byte[dataLn];
            System.arraycopy(data, 0, _data, 0, data.length);

            data = _data;
        }

        byte[] out = new byte[dataLn];
        byte[] block = null;

        dataLn = (dataLn / 16);
        block = new byte[16];
        for (int i = 0; i < dataLn; i++) {
            System.arraycopy(data, i * 16, block, 0, 16);

            xor(iv, block);

            if (forward) {
                forwardPermutation(params, block);
            } else {
                reversePermutation(params, block);
            }

            xor(iv, block);

            System.arraycopy(block, 0, out, i * 16, 16);
        }

        return (out);
    }

    /**
     * Permutacion hacia adelante
     *
     * @param params
     * @param block
     */
    private void forwardPermutation(byte[] params, byte[] block) {
        int[] perms = diversify(params);
        byte[] output = new byte[16];
        ArrayList<Integer> inputPerm = null;

        for (int i = 0; i < 16; i++) {
            inputPerm = new ArrayList<Integer>();
            for (int j = 0; j < 8; j++) {
                inputPerm.add((getBit(block, j * 16 + i) ? 1 : 0));
            }

            output[i] = permutate(perms[i], inputPerm);
        }

        System.arraycopy(output, 0, block, 0, 16);
    }

    /**
     * Obtener un bit en determinada posicion del buffer
     *
     * @param buff
     * @param i
     * @return {true, false}
     */
    private boolean getBit(byte[] buff, int i) {
        return ((buff[i / 8] & (1 << (7 - (i % 8)))) != 0);
    }

    /**
     * Permutacion hacia adelante en un byte
     *
     * @param index
     * @param input
     * @return Salida: byte
     */
    private byte permutate(int index, ArrayList<Integer> input) {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        byte out = 0;
        int j = 8;

        for (int i = 0; i < 8; i++) {
            indexes.add(i);
        }

        while (indexes.size() > 0) {
            int k = (index % indexes.size());

            out = (byte) ((out << 1) + input.get(indexes.get(k)).byteValue());
            indexes.remove(k);
            index = (index / j--);
        }

        return (out);
    }

    /**
     * Permutacion inversa de un byte
     *
     * @param index
     * @param input
     * @return Salida: ArrayList<Integer>
     */
    private ArrayList<Integer> permutateInv(int index, byte input) {
        int cursor = 0x80;
        int[] output = new int[16];
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        int j = 8;
        int k;

        for (int i = 0; i < 8; i++) {
            indexes.add(i);
        }

        while (indexes.size() > 0) {
            k = (index % indexes.size());
            output[indexes.get(k)] = (((input & cursor) != 0) ? 1 : 0);
            indexes.remove(k);
            index = (index / j--);
            cursor >>>= 1;
        }

        ArrayList<Integer> out = new ArrayList<Integer>();
        for (int h = 0; h < 16; h++) {
            out.add(output[h]);
        }

        return (out);
    }

    /**
     * Permutación inversa
     *
     * @param params
     * @param block
     */
    private void reversePermutation(byte[] params, byte[] block) {
        int[] perms = diversify(params);
        byte[] output = new byte[16];
        ArrayList<Integer> ones = null;

        for (int i = 0; i < 16; i++) {
            ones = permutateInv(perms[i], block[i]);

            for (int j = 0; j < 8; j++) {
                setBit(output, j * 16 + i, (ones.get(j) != 0));
            }
        }

        System.arraycopy(output, 0, block, 0, 16);
    }

    /**
     * Asignar un bit en determinada posición
     *
     * @param buff
     * @param index
     * @param value
     */
    private void setBit(byte[] buff, int index, boolean value) {
        byte mask = (byte) (1 << (7 - index % 8));
        int idx;

        if (value) {
            idx = (index / 8);
            buff[idx] = (byte) (buff[idx] | mask);
        } else {
            idx = (index / 8);
            buff[idx] = (byte) (buff[idx] & ~mask);
        }
    }

    /**
     * Operación XOR entre dos arrays
     *
     * @param vector
     * @param b
     */
    private void xor(byte[] vector, byte[] b) {
        for (int i = 0; i < 16; i++) {
            b[i] ^= vector[i];
        }
    }

    /**
     * Cifrar con la clave indicada
     *
     * @param data
     * @param key
     * @return byte[] con los datos cifrados
     * @throws Exception
     */
    public byte[] forward(byte[] data, byte[] key) throws Exception {
        if (data == null || key == null || key.length != 32) {
            throw new Exception("Invalid params");
        }

        return (doOperation(data, key, true));
    }

    /**
     * Descifrar con la clave indicada
     *
     * @param encWB
     * @param key
     * @return byte[] con los datos descifrados
     * @throws Exception
     */
    public byte[] reverse(byte[] encWB, byte[] key) throws Exception {
        if (encWB == null || key == null || key.length != 32) {
            throw new Exception("Invalid params");
        }

        return (doOperation(encWB, key, false));
    }
}
