/*
 * Endpoints under /demo that each answer differently: post needs a nested body and echoes its
 * count, get echoes the path id and the caller's Authorization header, text answers a bare string
 * rather than a Result, and base takes the field-less BaseEntity.
 */
package ink.huaxun.demo;

import ink.huaxun.core.entity.BaseEntity;
import ink.huaxun.core.vo.Result;
import ink.huaxun.util.UserUtil;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The endpoints the sweep test calls.
 */
@RestController
@RequestMapping("/demo")
public class DemoController {

    @PostMapping("/post")
    public Result post(@RequestBody Order order) {
        Result result = Result.ok(null);
        // The message is the nested count, so a body without item throws here, and a missing count
        // prints "null".
        result.setMessage(String.valueOf(order.getItem().getCount()));
        return result;
    }

    @GetMapping("/get/{id}")
    public Result get(@PathVariable Long id) {
        Result result = Result.ok(id);
        // The header arrives through UserUtil from the request bound to this thread, so the answer
        // shows which token the caller sent.
        result.setMessage(UserUtil.getToken());
        return result;
    }

    @PatchMapping("/patch")
    public Result patch() {
        return Result.ok(null);
    }

    @GetMapping("/text")
    public String text() {
        return "文本";
    }

    @PutMapping("/base")
    public Result base(@RequestBody BaseEntity entity) {
        return Result.ok(null);
    }

    public static class Order {

        private Item item;

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }
    }

    public static class Item {

        private Integer count;

        /**
         * Item points back to Order, so following field types from Order through Item reaches
         * Order again.
         */
        private Order order;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Order getOrder() {
            return order;
        }

        public void setOrder(Order order) {
            this.order = order;
        }
    }
}
