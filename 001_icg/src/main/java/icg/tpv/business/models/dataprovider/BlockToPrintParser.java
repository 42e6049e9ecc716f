package icg.tpv.business.models.dataprovider;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the free block a fiscal module returns (BlockToPrint) into receipt items: each of its lines,
 * wrapped to the printer's width, is a text item. Barcode items carry the image to print.
 */
public class BlockToPrintParser {

    public enum BlockToPrintItemType { text, barcode }

    public static class BlockToPrintItem {
        public BlockToPrintItemType type;
        public String textValue;
        public ImageInfo imageInfo;
    }

    public List<BlockToPrintItem> parse(String blockToPrint, int maxLineLen, IDataProviderImageProvider imageProvider, IConfiguration configuration) {
        if (blockToPrint == null)
            return null;
        List<BlockToPrintItem> items = new ArrayList<>();
        for (String line : blockToPrint.replace("\r", "").split("\n", -1)) {
            do {
                int end = maxLineLen > 0 ? Math.min(line.length(), maxLineLen) : line.length();
                BlockToPrintItem item = new BlockToPrintItem();
                item.type = BlockToPrintItemType.text;
                item.textValue = line.substring(0, end);
                items.add(item);
                line = line.substring(end);
            } while (!line.isEmpty());
        }
        return items;
    }
}
